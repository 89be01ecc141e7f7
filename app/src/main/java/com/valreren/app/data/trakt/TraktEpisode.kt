/*
 * Trakt episode; absent season, number or ids decode to zero defaults.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktEpisode(
    val season: Int = 0,
    val number: Int = 0,
    val title: String? = null,
    val ids: TraktIdsDto = TraktIdsDto(),
)
