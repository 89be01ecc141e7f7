/*
 * Renders a horizontal, D-pad-navigable row of genre filter chips, highlighting the one equal to
 * activeFilter and reporting clicks through onFilterSelected. Each chip owns a FocusRequester, so
 * Left and Right move explicitly to neighbours and focus cannot leave the row sideways.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.valreren.app.ui.components.glass.GlassFilterChip
import com.valreren.app.ui.theme.tvContentInset

/**
 * Each pair is the value passed to onFilterSelected and compared with activeFilter, then the
 * visible label; list order sets chip order and the focus chain.
 */
private val HOME_SOURCE_FILTERS = listOf(
    "all" to "All",
    "comedy" to "Comedy",
    "horror" to "Horror",
    "scifi" to "Sci-Fi",
    "action" to "Action",
    "romance" to "Romance",
    "documentary" to "Docs",
)

/**
 * D-pad nav between chips; [downFocusRequester] optionally receives focus on Down.
 */
@Composable
internal fun HomeSourceFilterChips(
    activeFilter: String,
    onFilterSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    downFocusRequester: FocusRequester? = null,
) {
    // One requester per chip, kept across recompositions and rebuilt only if the filter count
    // changes.
    val chipRequesters = remember(HOME_SOURCE_FILTERS.size) {
        List(HOME_SOURCE_FILTERS.size) { FocusRequester() }
    }
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .focusGroup(),
        contentPadding = PaddingValues(horizontal = tvContentInset),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        itemsIndexed(HOME_SOURCE_FILTERS) { index, (filterValue, label) ->
            val leftRequester = chipRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
            val rightRequester = chipRequesters.getOrNull(index + 1) ?: FocusRequester.Cancel
            val chipModifier = Modifier
                .focusRequester(chipRequesters[index])
                .focusProperties {
                    left = leftRequester
                    right = rightRequester
                    // Down is overridden only when a target is given; otherwise default focus
                    // search applies.
                    if (downFocusRequester != null) down = downFocusRequester
                }
            GlassFilterChip(
                label = label,
                selected = filterValue == activeFilter,
                onClick = { onFilterSelected(filterValue) },
                modifier = chipModifier,
            )
        }
    }
}
