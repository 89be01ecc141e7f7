package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** Body of the watchlist add and remove calls; a null list is left out. */
@Serializable
@Stable
data class TraktSyncBody(
    val movies: List<TraktSyncItem>? = null,
    val shows: List<TraktSyncItem>? = null,
)
