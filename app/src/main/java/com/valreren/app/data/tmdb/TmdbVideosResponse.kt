/*
 * Serializable video-list payload whose missing fields decode to a null id and empty results.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class TmdbVideosResponse(
    val id: Int? = null,
    val results: List<TmdbVideo> = emptyList()
)
