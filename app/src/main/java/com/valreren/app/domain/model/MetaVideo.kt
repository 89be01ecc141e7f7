package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** One episode (or video) of a [MetaItem]; season and episode are null for non-series videos. */
@Serializable
@Stable
data class MetaVideo(
    val id: String,
    val title: String = "",
    val released: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val thumbnail: String? = null,
)
