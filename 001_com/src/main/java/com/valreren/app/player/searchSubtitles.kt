package com.valreren.app.player

import com.valreren.app.data.subtitle.OpenSubtitlesService
import com.valreren.app.data.subtitle.SubtitleResult

suspend fun searchSubtitles(state: PlayerUiState): List<SubtitleResult> {
    // Only ids beginning with "tt" are treated as IMDb ids; others fall back to a title search.
    val imdbId = state.contentId.takeIf { it.startsWith("tt") }
    return if (imdbId != null) {
        OpenSubtitlesService.searchByImdbId(imdbId)
    } else {
        val ep = state.currentEpisode
        // Season and episode are null for movies, giving a title-only query.
        OpenSubtitlesService.searchByQuery(state.mediaTitle, ep?.season, ep?.episode)
    }
}
