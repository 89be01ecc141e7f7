/*
 * Renders one subtitle track as a selectable lazy-list row and links its D-pad focus to the
 * neighbouring rows.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.player.TrackInfo

@Suppress("FunctionName", "LongParameterList")
internal class NuvioSubtitleItemContent(
    private val items: List<Any?>,
    private val onSubtitleSelected: (Int) -> Unit,
    private val itemRequesters: List<FocusRequester>,
    private val offRequester: FocusRequester,
    private val tracks: List<TrackInfo>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws unless every item is a TrackInfo.
        val track = items[index] as TrackInfo
        val label = track.label
        // A blank language becomes null, so the entry shows no caption.
        val subtitleText = track.language?.takeIf { it.isNotBlank() }
        // Up from row 0 goes to offRequester. Down from tracks.lastIndex, or toward a missing
        // requester, is cancelled.
        NuvioSelectableEntry(
            label = label,
            subtitle = subtitleText,
            isSelected = track.isSelected,
            onClick = { onSubtitleSelected(index) },
            focusRequester = itemRequesters[index],
            upRequester = if (index == 0) offRequester else itemRequesters.getOrElse(index - 1) { FocusRequester.Cancel },
            downRequester = if (index == tracks.lastIndex) FocusRequester.Cancel else itemRequesters.getOrElse(index + 1) { FocusRequester.Cancel },
        )
    }
}
