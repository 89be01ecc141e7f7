/*
 * Builds a row of auth choice chips in a lazy list and links their focus so left and right move
 * between neighbours. addAuthChips creates one AuthChipsRowItemContent and calls it for each
 * index. The first chip uses firstChipFocusRequester when given, otherwise chipRequesters[0], and
 * moving left from it goes to sidebarRequester.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

/**
 * Expects at least one requester per item, since chipRequesters[index] throws otherwise; only
 * index 0 skips that lookup when firstChipFocusRequester is set.
 */
internal class AuthChipsRowItemContent(
    private val items: List<Pair<String, () -> Unit>>,
    private val chipRequesters: List<FocusRequester>,
    private val firstChipFocusRequester: FocusRequester?,
    private val sidebarRequester: FocusRequester
) {
@Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val (label, onClick) = items[index]
        // Index 1 points left at the same requester the first chip uses. For index 0,
        // getOrNull(-1) is null.
        val leftRequester = if (index == 1) firstChipFocusRequester ?: chipRequesters.getOrNull(0) else chipRequesters.getOrNull(index - 1)
        val rightRequester = chipRequesters.getOrNull(index + 1)
        val focusProperties = remember<FocusProperties.() -> Unit>(leftRequester, rightRequester, index, sidebarRequester) {
            {
                if (leftRequester != null) left = leftRequester
                if (rightRequester != null) right = rightRequester
                // The first chip hands focus back to the sidebar when moving left
                if (index == 0) left = sidebarRequester
            }
        }
        val chipFocusRequester = if (index == 0) firstChipFocusRequester ?: chipRequesters[index] else chipRequesters[index]
        val chipModifier = Modifier
            .focusRequester(chipFocusRequester)
            .focusProperties(focusProperties)
        SettingsChoiceChip(label = label, selected = false, onClick = onClick, modifier = chipModifier)
    }
}

/** Adds one auth chip per label to the row, keyed by label. */
internal fun addAuthChips(
    items: List<Pair<String, () -> Unit>>,
    chipRequesters: List<FocusRequester>,
    firstChipFocusRequester: FocusRequester?,
    sidebarRequester: FocusRequester,
    scope: LazyListScope,
) {
    val content = AuthChipsRowItemContent(items, chipRequesters, firstChipFocusRequester, sidebarRequester)
    // Keys are the labels, so labels must be unique because Compose lazy lists reject duplicate
    // keys.
    scope.items(
        count = items.size,
        key = AuthChipsRowItemsKey({ _, chip -> chip.first }, items),
        contentType = AuthChipsRowItemsContentType(items),
    ) { index -> content(this, index) }
}
