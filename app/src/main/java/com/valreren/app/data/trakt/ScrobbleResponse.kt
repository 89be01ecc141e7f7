/*
 * Kotlinx-serializable scrobble reply; every field has a default, so absent JSON keys decode to
 * zero, empty or null.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class ScrobbleResponse(
    val id: Long = 0,
    val action: String = "",
    val progress: Float = 0f,
    val movie: TraktMovie? = null,
    val show: TraktShow? = null,
    val episode: TraktEpisode? = null
)
