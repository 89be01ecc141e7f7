/*
 * Holds one media item's metadata as an immutable value that kotlinx.serialization can encode and
 * decode. The Compose Stable marker tells Compose it may treat equal instances as unchanged.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so decoding needs just an id key. Any other missing key takes its
 * default: type "movie", an empty name, or null. Genres, cast, director and writer go through
 * StringOrListSerializer instead of the built-in list serializer.
 */
@Serializable
@Stable
data class MetaItem(
    val id: String,
    val type: String = "movie",
    val name: String = "",
    val poster: String? = null,
    val background: String? = null,
    val logo: String? = null,
    val description: String? = null,
    val releaseInfo: String? = null,
    val runtime: String? = null,
    val imdbRating: String? = null,
    @Serializable(with = StringOrListSerializer::class) val genres: List<String>? = null,
    @Serializable(with = StringOrListSerializer::class) val cast: List<String>? = null,
    @Serializable(with = StringOrListSerializer::class) val director: List<String>? = null,
    @Serializable(with = StringOrListSerializer::class) val writer: List<String>? = null,
    val trailerUrl: String? = null,
    val trailerUrls: Map<String, String>? = null,
    val awards: String? = null,
    val year: Int? = null,
    val videos: List<MetaVideo>? = null,
    val links: List<MetaLink>? = null,
    val behaviorHints: MetaBehaviorHints? = null
)
