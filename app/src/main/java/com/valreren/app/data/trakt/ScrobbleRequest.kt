/*
 * Holds the JSON body of a Trakt scrobble call: optional movie, show and episode identifiers,
 * playback progress, and app version and date fields with fixed defaults.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class ScrobbleRequest(
    val movie: TraktMediaIdentifier? = null,
    val show: TraktMediaIdentifier? = null,
    val episode: TraktEpisode? = null,
    val progress: Float = 0f,
    @SerialName("app_version") val appVersion: String = "1.0.0",
    @SerialName("app_date") val appDate: String = "2025-01-01"
)
