package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable

/** A similar title; type is the app's "movie" or "series". */
@Stable
data class TmdbRecommendationItem(
    val id: Int,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val overview: String?,
    val releaseYear: String?,
    val rating: Double?,
    val type: String,
)
