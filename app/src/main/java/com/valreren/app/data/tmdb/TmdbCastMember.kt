package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable

/** A cast or crew name kept for a title; creators, directors and writers carry their role as character. */
@Stable
data class TmdbCastMember(
    val id: Int,
    val name: String,
    val character: String?,
    val profilePath: String?,
    val order: Int?,
)
