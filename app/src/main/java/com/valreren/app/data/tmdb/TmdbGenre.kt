/*
 * A genre entry as it appears inside movie and series details.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TmdbGenre(
    val id: Int = 0,
    val name: String? = null,
)
