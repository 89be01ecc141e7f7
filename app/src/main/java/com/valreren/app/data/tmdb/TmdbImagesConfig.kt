/*
 * TMDB's image configuration; the default base lets images load when the field is missing.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class TmdbImagesConfig(
    @SerialName("secure_base_url") val secureBaseUrl: String = "https://image.tmdb.org/t/p/",
)
