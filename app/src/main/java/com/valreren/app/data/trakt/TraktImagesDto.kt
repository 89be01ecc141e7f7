package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** Image URLs (without scheme) Trakt sends with `extended=images`, several per kind. */
@Serializable
@Stable
data class TraktImagesDto(
    val poster: List<String>? = null,
    val fanart: List<String>? = null,
)
