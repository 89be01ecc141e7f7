package com.valreren.app.ui.screens.search

import androidx.compose.runtime.Stable

/** A catalog + genre shortcut. `catalogId` defaults to `tmdb.top` and
 *  `extra` to an empty `genre` entry. */
@Stable
data class GenreQuickPick(
    val name: String,
    val catalogType: String,
    val catalogId: String = "tmdb.top",
    val extra: Map<String, String> = mapOf("genre" to ""),
)
