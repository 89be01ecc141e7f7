package com.valreren.app.core.androidtv

import com.valreren.app.data.local.CachedInProgressItem
import com.valreren.app.data.local.CachedNextUpItem
import com.valreren.app.domain.model.TvWatchProgress

private const val DEBOUNCE_MS = 2000L

private fun CachedInProgressItem.toTvWatchProgress(useEpisodeThumbnails: Boolean): TvWatchProgress {
    // With thumbnails preferred, the episode image wins and backdrop is the fallback; otherwise
    // the order flips.
    val tvImage = if (useEpisodeThumbnails) episodeThumbnail ?: backdrop else backdrop ?: episodeThumbnail
    return TvWatchProgress(
        contentId = contentId,
        contentType = contentType,
        name = name,
        poster = poster,
        backdrop = tvImage,
        logo = logo,
        videoId = videoId,
        season = season,
        episode = episode,
        episodeTitle = episodeTitle,
        positionMs = position,
        durationMs = duration,
        lastWatchedAt = lastWatched,
        progressPercent = progressPercent
    )
}

/**
 * Next-up items have no playback yet, so position and duration are zero and progressPercent keeps
 * its default.
 */
private fun CachedNextUpItem.toTvWatchProgress(useEpisodeThumbnails: Boolean): TvWatchProgress {
    val tvImage = if (useEpisodeThumbnails) thumbnail ?: backdrop else backdrop ?: thumbnail
    return TvWatchProgress(
        contentId = contentId,
        contentType = contentType,
        name = name,
        poster = poster,
        backdrop = tvImage,
        logo = logo,
        videoId = videoId,
        season = season,
        episode = episode,
        episodeTitle = episodeTitle,
        positionMs = 0L,
        durationMs = 0L,
        lastWatchedAt = sortTimestamp
    )
}

private const val TAG = "TvChannelSync"
