package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One entry of a title's videos: site names the host ("YouTube") and key the video id there. */
@Stable
@Serializable
data class TmdbVideo(
    val key: String? = null,
    val name: String? = null,
    val site: String? = null,
    val type: String? = null,
    val size: Int? = null,
    val official: Boolean = false,
    @SerialName("published_at") val publishedAt: String? = null,
    @SerialName("iso_639_1") val iso6391: String? = null,
) {
    /** The watch URL of a YouTube video, null for other sites or a blank key. */
    val youtubeUrl: String?
        get() = key?.takeIf { site.equals("YouTube", ignoreCase = true) && it.isNotBlank() }
            ?.let { "https://www.youtube.com/watch?v=$it" }

    /** An official trailer, as opposed to teasers, clips and fan uploads. */
    val isBestTrailer: Boolean
        get() = official && type.equals("Trailer", ignoreCase = true)
}
