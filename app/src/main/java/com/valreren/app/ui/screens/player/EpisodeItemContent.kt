/*
 * Renders one episode row in a lazy list, highlighting it when its id matches the current episode
 * and sending the episode itself to the click handler. Focus moves up to the previous row, or to
 * the close control from the first row. It moves down to the next row, or nowhere past the last
 * episode.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.MetaVideo

internal class EpisodeItemContent(
    private val items: List<Any?>,
    private val currentEpisode: MetaVideo?,
    private val onEpisodeSelected: (MetaVideo) -> Unit,
    private val itemRequesters: List<FocusRequester>,
    private val closeRequester: FocusRequester,
    private val episodes: List<MetaVideo>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ep = items[index] as MetaVideo
        val isCurrent = currentEpisode?.id == ep.id
        NuvioSelectableEntry(
            label = ep.title,
            subtitle = ep.released?.let {
                // The subtitle appears only when a release value exists, and missing parts show
                // "?", so season 2 with no episode number gives "S2E?".
                val s = ep.season ?: "?"
                val e = ep.episode ?: "?"
                "S${s}E$e"
            },
            isSelected = isCurrent,
            onClick = {
                onEpisodeSelected(ep)
            },
            focusRequester = itemRequesters[index],
            upRequester = if (index == 0) {
                closeRequester
            } else {
                itemRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
            },
            downRequester = if (index == episodes.lastIndex) {
            FocusRequester.Cancel
            } else {
                itemRequesters.getOrNull(index + 1) ?: FocusRequester.Cancel
            }
        )
    }
}
