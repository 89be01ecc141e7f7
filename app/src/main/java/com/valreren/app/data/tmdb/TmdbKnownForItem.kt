/*
 * Serializable, Compose-stable record for one known-for entry of a TMDB person. Snake-case JSON
 * keys are mapped to camel-case fields, and every field except id is optional.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TmdbKnownForItem(
    val id: Int,
    val title: String? = null,
    val name: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("media_type") val mediaType: String? = null,
    val character: String? = null,
)
