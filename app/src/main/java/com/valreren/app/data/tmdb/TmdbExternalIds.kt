/*
 * Decodes the external ids answer, keeping only the IMDb id.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TmdbExternalIds(
    @SerialName("imdb_id") val imdbId: String? = null,
)
