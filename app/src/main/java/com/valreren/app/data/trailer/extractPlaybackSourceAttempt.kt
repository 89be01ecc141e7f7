package com.valreren.app.data.trailer

/** Single extraction attempt without forcing a fresh watch config. */
internal suspend fun InAppYouTubeExtractor.extractPlaybackSourceAttempt(youtubeUrl: String): TrailerPlaybackSource? =
    extractPlaybackSourceInternal(
        youtubeUrl,
        false,
    )
