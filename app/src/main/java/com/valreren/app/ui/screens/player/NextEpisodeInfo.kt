package com.valreren.app.ui.screens.player

/**
 * hasAired defaults to true, so callers must set it false explicitly for unaired episodes.
 */
data class NextEpisodeInfo(
    val videoId: String,
    val season: Int,
    val episode: Int,
    val title: String,
    val thumbnail: String? = null,
    val isOtherType: Boolean = false,
    /** False when the next episode hasn't aired yet. */
    val hasAired: Boolean = true,
)
