/*
 * Wraps image settings; the default value lets decoding succeed when the images field is missing.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class TmdbConfiguration(val images: TmdbImagesConfig = TmdbImagesConfig())
