/*
 * Renders the chip at a given index of a lazy list. It takes the label and click handler from
 * items and its own requester from chipRequesters, and builds focus properties by handing its
 * neighbours' requesters and the sidebar requester to chipFocusProperties.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

internal class AuthChipsRowItemContent(
    private val items: List<Pair<String, () -> Unit>>,
    private val chipRequesters: List<FocusRequester>,
    private val sidebarRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Precondition: index must be valid for both items and chipRequesters, or indexing throws.
        val (label, onClick) = items[index]
        // getOrNull gives the first chip a null previous requester and the last chip a null next
        // one.
        val previousRequester = chipRequesters.getOrNull(index - 1)
        val nextRequester = chipRequesters.getOrNull(index + 1)
        // The keyed remember keeps one lambda instance across recompositions until a neighbour,
        // the index or the sidebar requester changes.
        val focusPropertiesBlock: FocusProperties.() -> Unit =
            remember(previousRequester, nextRequester, index, sidebarRequester) {
                { chipFocusProperties(previousRequester, nextRequester, index, sidebarRequester, this) }
            }
        SettingsChoiceChip(
            label = label,
            selected = false,
            onClick = onClick,
            modifier = Modifier
                .focusRequester(chipRequesters[index])
                .focusProperties(focusPropertiesBlock),
        )
    }
}
