package com.valreren.app.domain.playback

import androidx.compose.runtime.Stable

/**
 * A plan can only be built from a successful validation, because validationResult is typed as
 * StreamValidationResult.Success.
 */
@Stable
data class PlaybackPlan(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val protocol: StreamProtocol = StreamProtocol.UNKNOWN,
    val sourceTitle: String? = null,
    val addonName: String? = null,
    val validationResult: StreamValidationResult.Success,
    val fallbackUrls: List<String> = emptyList(),
)
