/*
 * Finds a trailer URL from the meta item, then from the trailer service's external lookup, then
 * from a TMDB fetch, and pairs it with a playback source.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.domain.model.MetaItem

internal suspend fun DetailsViewModel.resolveTrailer(
    meta: MetaItem,
    tmdbId: Int?,
    isShow: Boolean,
): DetailsViewModel.TrailerResolution {
    // A blank trailerUrl falls through to the first non-blank value in trailerUrls.
    val metaTrailer =
        meta.trailerUrl
            ?.takeIf { it.isNotBlank() }
            ?: meta.trailerUrls
                ?.values
                ?.firstOrNull { it.isNotBlank() }

    val youtubeUrl = metaTrailer ?: tmdbId?.let { trailerService.getExternalTrailerUrl(it, isShow) }
    val finalYoutubeUrl = youtubeUrl ?: tmdbId?.let { tryFetchTmdbTrailer(it, isShow) }
    // The playback source is requested whenever a TMDB id exists, even if no URL was found.
    val playbackSource =
        if (tmdbId != null || finalYoutubeUrl != null) {
            trailerService.getTrailerPlaybackSource(
                title = meta.name,
                tmdbId = tmdbId,
                isShow = isShow,
                year = meta.releaseInfo,
            )
        } else {
            null
        }

    // Each URL falls back to the other, so one found URL fills both fields, while audioUrl comes
    // only from the playback source.
    return DetailsViewModel.TrailerResolution(
        youtubeUrl = finalYoutubeUrl ?: playbackSource?.videoUrl,
        videoUrl = playbackSource?.videoUrl ?: finalYoutubeUrl,
        audioUrl = playbackSource?.audioUrl,
    )
}
