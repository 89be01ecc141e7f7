package com.valreren.app.player

import com.valreren.app.data.subtitle.OpenSubtitlesService
import com.valreren.app.data.subtitle.SubtitleResult

suspend fun searchSubtitles(state: PlayerUiState): List<SubtitleResult> {
    // Only ids beginning with "tt" are treated as IMDb ids (an episode's tt…:S:E searched by its series' id,
    // season and episode); others fall back to a title search.
    val imdbId = state.contentId.substringBefore(':').takeIf { it.startsWith("tt") }
    val ep = state.currentEpisode
    return if (imdbId != null) {
        OpenSubtitlesService.searchByImdbId(imdbId, ep?.season, ep?.episode)
    } else {
        // Season and episode are null for movies, giving a title-only query.
        OpenSubtitlesService.searchByQuery(state.mediaTitle, ep?.season, ep?.episode)
    }
}
