package com.valreren.app.domain.playback

import androidx.compose.runtime.Stable

/**
 * A plan can only be built from a successful validation, because validation is typed as
 * StreamValidationResult.Success.
 */
@Stable
data class PlaybackPlan(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val protocol: StreamProtocol = StreamProtocol.UNKNOWN,
    val streamTitle: String? = null,
    val addonName: String? = null,
    val validation: StreamValidationResult.Success,
    val fallbackCandidates: List<String> = emptyList(),
)
