/*
 * Draws a row of chips for choosing between two fixed source values and passes each click up to
 * the caller, which keeps the selected value and passes it back in. Each chip gets its own
 * FocusRequester, so focus moves chip to chip and stops at the ends.
 */
package com.valreren.app.ui.components.glass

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

import com.valreren.app.ui.theme.GlassTokens

/**
 * External discovery source toggle (TMDB / Trakt) rendered as a row of
 * glass chips. The parent owns the current filter value.
 */
@Composable
fun GlassSourceFilterRow(
    currentFilter: String,
    onFilterChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = GlassTokens.contentInset),
    entryFocusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
) {
    val filters = listOf(
        "tmdb" to "TMDB",
        "trakt" to "Trakt",
    )
    // Keyed on the count, so the same requesters survive recomposition, one for each of the two
    // chips.
    val chipRequesters = remember(filters.size) { List(filters.size) { FocusRequester() } }

    LazyRow(
        modifier = modifier.fillMaxWidth().focusGroup(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        itemsIndexed(filters) { index, (value, label) ->
            val chipModifier = Modifier
                .focusRequester(chipRequesters[index])
                .focusProperties {
                    // Cancel at either end blocks moving left from chip 0 or right from chip 1,
                    // keeping focus inside the row.
                    left = chipRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
                    right = chipRequesters.getOrNull(index + 1) ?: FocusRequester.Cancel
                    // Up is redirected only from the first chip and down only from the last; the
                    // other directions use default focus search.
                    if (index == 0 && entryFocusRequester != null) up = entryFocusRequester
                    if (index == filters.lastIndex && downFocusRequester != null) down = downFocusRequester
                }
            // Selection is a plain string comparison, so a currentFilter matching neither value
            // leaves no chip selected.
            GlassFilterChip(
                label = label,
                selected = currentFilter == value,
                onClick = { onFilterChanged(value) },
                modifier = chipModifier,
            )
        }
    }
}
