package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** Items of a sync request Trakt could not match. */
@Serializable
@Stable
data class TraktSyncNotFound(
    val movies: List<TraktSyncNotFoundIds> = emptyList(),
    val shows: List<TraktSyncNotFoundIds> = emptyList(),
)
