/*
 * Adapts item content objects to the lazy-list item functions used by the track and episode
 * panels. Each wrapper builds its content object from the list, the selection callback and the
 * focus requesters. It then invokes that object with the LazyItemScope receiver and the row index.
 * The row drawn is therefore chosen by its index into the list, not by the item argument.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.player.TrackInfo

// Row composables of the track and episode panels, drawn by their item content classes.

@Composable
internal fun LazyItemScope.AudioTrackItem(
    tracks: List<TrackInfo>,
    onAudioSelected: (Int) -> Unit,
    listItemFocusRequesters: List<FocusRequester>,
    closeFocusRequester: FocusRequester,
    index: Int,
    track: TrackInfo,
) {
    AudioItemContent(tracks, onAudioSelected, listItemFocusRequesters, closeFocusRequester, tracks)(this, index)
}

@Composable
internal fun LazyItemScope.SubtitleTrackItem(
    tracks: List<TrackInfo>,
    onSubtitleSelected: (Int) -> Unit,
    listItemFocusRequesters: List<FocusRequester>,
    offFocusRequester: FocusRequester,
    index: Int,
    track: TrackInfo,
) {
    NuvioSubtitleItemContent(tracks, onSubtitleSelected, listItemFocusRequesters, offFocusRequester, tracks)(this, index)
}

@Composable
internal fun LazyItemScope.EpisodeItem(
    episodes: List<MetaVideo>,
    currentEpisode: MetaVideo?,
    onEpisodeSelected: (MetaVideo) -> Unit,
    listItemFocusRequesters: List<FocusRequester>,
    closeFocusRequester: FocusRequester,
    index: Int,
    episode: MetaVideo,
) {
    EpisodeItemContent(episodes, currentEpisode, onEpisodeSelected, listItemFocusRequesters, closeFocusRequester, episodes)(this, index)
}

@Composable
internal fun BoxScope.SelectableEntryContent(isSelected: Boolean, label: String, subtitle: String?) {
    // The same pattern in a BoxScope: the content object is built from the selection flag and the
    // two texts, then invoked with this scope and no index.
    NuvioSelectableEntryContent(isSelected, label, subtitle)(this)
}
