/*
 * Pairs an optional movie body with an optional show body, and either one may be null.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable

@Stable
data class TraktWatchlistItem(
    val movie: TraktMovieBody? = null,
    val show: TraktShowBody? = null
)
