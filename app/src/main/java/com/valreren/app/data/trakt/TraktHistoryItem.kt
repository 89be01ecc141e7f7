package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One watch in the user's history: a movie, or an episode with its show. */
@Serializable
@Stable
data class TraktHistoryItem(
    val id: Long = 0,
    @SerialName("watched_at") val watchedAt: String = "",
    val action: String = "",
    val type: String = "",
    val movie: TraktMovie? = null,
    val show: TraktShow? = null,
    val episode: TraktEpisode? = null,
)
