package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable

/** Ids of a scrobble body item; unset ids stay null. */
@Stable
data class TraktIdsResponse(
    val trakt: Int? = null,
    val imdb: String? = null,
    val tmdb: Int? = null,
)
