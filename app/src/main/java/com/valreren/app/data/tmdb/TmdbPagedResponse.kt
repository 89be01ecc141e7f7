package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A paged TMDb list result. */
@Serializable
@Stable
data class TmdbPagedResponse(
    val page: Int = 1,
    val results: List<TmdbResultItem> = emptyList(),
    @SerialName("total_pages") val totalPages: Int = 1,
    @SerialName("total_results") val totalResults: Int = 0,
)
