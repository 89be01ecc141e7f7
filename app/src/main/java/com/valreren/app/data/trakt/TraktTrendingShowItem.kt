package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** A trending show with the number of people watching it now. */
@Serializable
@Stable
data class TraktTrendingShowItem(
    val watchers: Int = 0,
    val show: TraktShow = TraktShow(),
)
