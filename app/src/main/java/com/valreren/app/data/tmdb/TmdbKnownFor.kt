package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable

/** One title a person is known for; mediaType is TMDB's "movie" or "tv". */
@Stable
data class TmdbKnownFor(
    val id: Int,
    val title: String,
    val posterPath: String?,
    val mediaType: String,
    val character: String?,
)
