package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * A catalog entry as a row or grid shows it: the short form of [MetaItem], decoded from addon
 * catalog responses. Only id is required.
 */
@Serializable
@Stable
data class MetaPreview(
    val id: String,
    val type: String = "movie",
    val name: String = "",
    val poster: String? = null,
    val background: String? = null,
    val logo: String? = null,
    val description: String? = null,
    val releaseInfo: String? = null,
    val imdbRating: String? = null,
    @Serializable(with = StringOrListSerializer::class) val genres: List<String>? = null,
)

/** The home screen's name for a catalog entry. */
typealias MediaItem = MetaPreview
