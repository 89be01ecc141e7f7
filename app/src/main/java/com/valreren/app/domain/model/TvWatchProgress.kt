package com.valreren.app.domain.model

/** A Continue Watching entry as the Android TV home channel shows it. */
data class TvWatchProgress(
    val contentId: String,
    val contentType: String,
    val name: String,
    val poster: String?,
    val backdrop: String?,
    val logo: String?,
    val videoId: String?,
    val season: Int?,
    val episode: Int?,
    val episodeTitle: String?,
    val positionMs: Long,
    val durationMs: Long,
    val lastWatchedAt: Long,
    val progressPercent: Float = 0f,
)
