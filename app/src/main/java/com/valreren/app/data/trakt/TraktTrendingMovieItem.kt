package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** A trending movie with the number of people watching it now. */
@Serializable
@Stable
data class TraktTrendingMovieItem(
    val watchers: Int = 0,
    val movie: TraktMovie = TraktMovie(),
)
