/*
 * Builds each lazy list item as a ResolverOptionCard linked to its neighbours' focus requesters
 * for up/down movement, and writes focus gains into the shared focusedIndex state that marks which
 * card is focused.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import kotlin.collections.getOrNull

/** Lazy list item body: one [ResolverOptionCard] per option. */
class ResolverOverlayItemContent(
    private val items: List<DebridFileOption>,
    private val focusRequesters: List<FocusRequester>,
    private val sorted: List<*>,
    private val onSelect: (DebridFileOption) -> Unit,
    private val focusedIndex: MutableState<Int>,
) {
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        // items and focusRequesters are indexed directly, so both must cover every index; isLast
        // below checks against sorted instead, so all three lists are expected to have matching
        // lengths.
        val option = items[it]
        val requester = focusRequesters[it]
        ResolverOptionCard(
            option = option,
            focusRequester = requester,
            isFirst = it == 0,
            isLast = it == sorted.lastIndex,
            isFocused = focusedIndex.value == it,
            onFocusChanged = remember(it) {
                ResolverOverlayFocusChangedHandler(it, focusedIndex)
            },
            upRequester = focusRequesters.getOrNull(it - 1),
            downRequester = focusRequesters.getOrNull(it + 1),
            onClick = remember(onSelect, option) { ResolverOverlayOptionClick(onSelect, option) },
        )
    }
}
