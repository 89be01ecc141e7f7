package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable

/**
 * Trakt scrobble request body.
 */
@Stable
data class TraktScrobbleRequest(
    val movie: TraktMovieBody? = null,
    val show: TraktShowBody? = null,
    val episode: TraktEpisodeBody? = null,
    val progress: Float = 0f,
    val app_version: String = "1.8",
    val date: String? = null
)
