/*
 * Two thin button wrappers pass through to ValrerenButton and differ only in the primary flag, and
 * a horizontal row of chips lets the user pick one of two filter keys. The row wires directional
 * focus by hand: each chip gets its own FocusRequester, neighbours point left and right at each
 * other, and the first chip also points left to the sidebar requester from the composition local.
 * Optional entry and down requesters add up and down exits.
 */
package com.valreren.app.ui.components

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

import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.theme.tvContentInset

@Composable
fun NuvioPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = ValrerenButton(text = text, onClick = onClick, modifier = modifier, primary = true)

@Composable
fun NuvioSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = ValrerenButton(text = text, onClick = onClick, modifier = modifier, primary = false)

@Composable
fun SourceFilterRow(
    currentFilter: String,
    onFilterChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = tvContentInset),
    entryFocusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
) {
    val options = listOf("tmdb" to "TMDB", "trakt" to "Trakt")
    // Keyed on options.size so the same requesters survive recomposition; with the fixed two
    // options the list is built once.
    val chipRequesters = remember(options.size) { List(options.size) { FocusRequester() } }
    val sidebar = LocalSidebarFocusRequester.current

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        itemsIndexed(options) { index, (key, label) ->
            val left = chipRequesters.getOrNull(index - 1)
            val right = chipRequesters.getOrNull(index + 1)
            // Only the first chip gets an up target; the others keep default up movement.
            val upTarget = if (index == 0) entryFocusRequester else null
            val downTarget = downFocusRequester
            ValrerenChip(
                label = label,
                selected = currentFilter == key,
                onClick = { onFilterChanged(key) },
                modifier = Modifier
                    .focusRequester(chipRequesters[index])
                    .focusProperties {
                        // The first chip hands focus back to the sidebar when moving left.
                        if (left != null) {
                            this.left = left
                        } else if (index == 0) {
                            this.left = sidebar
                        }
                        if (right != null) this.right = right
                        if (upTarget != null) this.up = upTarget
                        if (downTarget != null) this.down = downTarget
                    },
            )
        }
    }
}
