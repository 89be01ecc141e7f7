package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Response containing a list of subtitle tracks.
 */
@Serializable
@Stable
data class SubtitleResponse(
    val subtitles: List<SubtitleEntry>,
)
