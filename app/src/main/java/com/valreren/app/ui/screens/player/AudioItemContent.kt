/*
 * Renders one audio track row in a lazy list, marking the selected track and wiring vertical focus
 * movement. The item at the index is cast to TrackInfo, its label and non-blank language are
 * shown, and a click reports the index back. Moving up from the first row goes to the close
 * control, and moving down from the last track goes nowhere.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.player.TrackInfo

internal class AudioItemContent(
    private val items: List<Any?>,
    private val onAudioSelected: (Int) -> Unit,
    private val itemRequesters: List<FocusRequester>,
    private val closeRequester: FocusRequester,
    private val tracks: List<TrackInfo>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a TrackInfo.
        val track = items[index] as TrackInfo
        NuvioSelectableEntry(
            label = track.label,
            subtitle = track.language?.takeIf { it.isNotBlank() },
            isSelected = track.isSelected,
            onClick = {
                onAudioSelected(index)
            },
            focusRequester = itemRequesters[index],
            upRequester = if (index == 0) {
                closeRequester
            } else {
                itemRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
            },
            downRequester = if (index == tracks.lastIndex) {
            FocusRequester.Cancel
            } else {
                itemRequesters.getOrNull(index + 1) ?: FocusRequester.Cancel
            }
        )
    }
}
