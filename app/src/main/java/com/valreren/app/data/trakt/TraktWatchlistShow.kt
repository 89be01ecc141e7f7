package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A show on the user's Trakt watchlist. */
@Serializable
@Stable
data class TraktWatchlistShow(
    @SerialName("listed_at") val listedAt: String = "",
    val show: TraktShow = TraktShow(),
)
