package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Represents a single subtitle track.
 */
@Serializable
@Stable
data class SubtitleEntry(
    /** Subtitle ID. */
    val id: String,
    /** URL of the subtitle file. */
    val url: String,
    /** Display language name. */
    val lang: String = "English",
    /** Source tag of the subtitle. */
    val source: String? = null,
    /** Subtitle format. */
    val format: String? = null,
    /** Whether the subtitle was matched by hash. */
    val isHashMatched: Boolean = false,
    /** Sync confidence score. */
    val syncConfidence: Float = 0f,
    /** Optional download URL. */
    val downloadUrl: String? = null,
)
