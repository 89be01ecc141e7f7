package com.valreren.app.data.trailer

/** Retry extraction with a fresh watch config. */
internal suspend fun InAppYouTubeExtractor.extractPlaybackSourceFreshConfigAttempt(youtubeUrl: String): TrailerPlaybackSource? =
    extractPlaybackSourceInternal(
        youtubeUrl,
        true,
    )
