/*
 * Builds the per-index item lambda for a lazy list of streams. It wires each entry's click to
 * onSwitchSource and its up and down focus moves to neighbouring FocusRequesters. streamRequesters
 * needs an entry for every shown index, because the item's own requester is read without a bounds
 * check.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.Stream

private fun StreamListItem(
    items: List<Stream>,
    currentIndex: Int,
    onSwitchSource: (Int) -> Unit,
    streamRequesters: List<FocusRequester>,
    closeRequester: FocusRequester,
    streams: List<Stream>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val stream = items[index]

    val isCurrent = index == currentIndex

    val onSwitch = remember(onSwitchSource, index) {
        {
            // Because remember is keyed on the callback and the index, the same click lambda is
            // kept across recompositions until either changes.
            onSwitchSource(index)
        }
    }

    val requester =
        streamRequesters[index]

    val up =
        if (index == 0) {
            // From the first entry, moving up reaches the close control.
            closeRequester
        } else {
            // getOrNull returns Cancel, which blocks the move, when the neighbour has no
            // requester.
            streamRequesters
                .getOrNull(index - 1)
                ?: FocusRequester.Cancel
        }

    val down =
        if (index == streams.lastIndex) {
            FocusRequester.Cancel
        } else {
            // With five streams, index 2 moves up to requester 1 and down to requester 3, while
            // index 4, the last in streams, gets Cancel for down.
            streamRequesters
                .getOrNull(index + 1)
                ?: FocusRequester.Cancel
        }

    NuvioStreamEntry(
        stream = stream,
        isCurrent = isCurrent,
        onClick = onSwitch,
        focusRequester = requester,
        upRequester = up,
        downRequester = down,
    )
}
