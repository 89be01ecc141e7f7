/*
 * Holds the immutable state of a title's details screen: load status, one sub-state for each
 * section, the cast, the saved scroll position and the trailer playback fields. Each change builds
 * a new copy instead of mutating this one.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.ui.components.CastMember

@Stable
data class DetailsUiState(
    val meta: MetaItem? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val hero: HeroState = HeroState(),
    val sourceList: SourceListState = SourceListState(),
    val seasons: SeasonsState = SeasonsState(),
    val justWatch: JustWatchState = JustWatchState(),
    val related: RelatedState = RelatedState(),
    val castMembers: List<CastMember> = emptyList(),
    val savedScrollPosition: Int = 0,

    // Trailer playback
    val trailerPlaybackUrl: String? = null,
    val trailerNativeUrl: String? = null,
    val trailerAudioUrl: String? = null,
    val isTrailerPlaying: Boolean = false,
    val isTrailerLoading: Boolean = false,
    // The trailer at trailerNativeUrl plays as the hero's preview, the remote staying on Details
    val isTrailerPreview: Boolean = false,
    val trailerErrorMessage: String? = null
) {
    /**
     * Both "series" and "show" count as a show, and a null meta (before loading finishes) gives
     * false.
     */
    val isShow: Boolean get() = meta?.type == "series" || meta?.type == "show"
}
