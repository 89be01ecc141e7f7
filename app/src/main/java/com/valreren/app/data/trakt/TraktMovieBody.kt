/*
 * Movie ids plus an optional title and poster path; every field has a default.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable

@Stable
data class TraktMovieBody(
    val ids: TraktIdsResponse = TraktIdsResponse(),
    val title: String? = null,
    val poster_path: String? = null
)
