package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** Minimal person payload. */
@Serializable
@Stable
data class TmdbPersonBrief(
    val id: Int,
    val name: String,
)
