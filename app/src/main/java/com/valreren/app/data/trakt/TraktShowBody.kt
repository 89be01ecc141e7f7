/*
 * Show record with ids, nullable title and poster path; unlike TraktShow, it is not marked
 * @Serializable.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable

@Stable
data class TraktShowBody(
    val ids: TraktIdsResponse = TraktIdsResponse(),
    val title: String? = null,
    val poster_path: String? = null,
)
