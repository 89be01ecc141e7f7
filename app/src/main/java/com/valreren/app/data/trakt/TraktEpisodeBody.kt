/*
 * Unlike its neighbours it is not @Serializable; every field defaults.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable

@Stable
data class TraktEpisodeBody(
    val ids: TraktIdsResponse = TraktIdsResponse(),
    val season: Int? = null,
    val number: Int? = null,
)
