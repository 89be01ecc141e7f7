package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** A movie or show named in a scrobble: the ids identify it, title and year help matching. */
@Serializable
@Stable
data class TraktMediaIdentifier(
    val title: String? = null,
    val year: Int? = null,
    val ids: TraktIdsDto = TraktIdsDto(),
)
