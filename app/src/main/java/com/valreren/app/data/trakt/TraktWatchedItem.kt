/*
 * Holds one watched or paused entry in which movie, show and episode are each optional, together
 * with playback progress and its watch and pause timestamps.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any key missing from the JSON decodes to null, zero or empty.
 */
@Serializable
@Stable
data class TraktWatchedItem(
    val movie: TraktMovie? = null,
    val show: TraktShow? = null,
    val episode: TraktEpisode? = null,
    val progress: Float = 0f,
    @SerialName("last_watched_at") val lastWatchedAt: String = "",
    @SerialName("paused_at") val pausedAt: String? = null,
    val type: String? = null
)
