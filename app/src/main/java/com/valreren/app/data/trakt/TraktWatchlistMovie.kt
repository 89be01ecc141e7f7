package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A movie on the user's Trakt watchlist. */
@Serializable
@Stable
data class TraktWatchlistMovie(
    @SerialName("listed_at") val listedAt: String = "",
    val movie: TraktMovie = TraktMovie(),
)
