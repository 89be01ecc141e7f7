package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Matches of an external id (e.g. an IMDb id), split by kind. */
@Serializable
@Stable
data class TmdbFindResponse(
    @SerialName("movie_results") val movieResults: List<TmdbResultItem> = emptyList(),
    @SerialName("tv_results") val tvResults: List<TmdbResultItem> = emptyList(),
)
