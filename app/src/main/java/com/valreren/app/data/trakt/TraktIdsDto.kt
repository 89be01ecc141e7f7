package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** The ids Trakt knows an item by; any subset may be sent to identify one. */
@Serializable
@Stable
data class TraktIdsDto(
    val trakt: Int = 0,
    val slug: String? = null,
    val imdb: String? = null,
    val tmdb: Int? = null,
    val tvdb: Int? = null,
)
