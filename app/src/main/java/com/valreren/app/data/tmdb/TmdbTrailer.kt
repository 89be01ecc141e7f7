package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable

/** A YouTube trailer of a title: [ytId] is the YouTube video id. */
@Stable
data class TmdbTrailer(
    val source: String,
    val type: String?,
    val title: String?,
    val ytId: String,
    val languageCode: String?,
)
