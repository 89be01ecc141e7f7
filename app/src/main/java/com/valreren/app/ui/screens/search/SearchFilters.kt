package com.valreren.app.ui.screens.search

import androidx.compose.runtime.Stable

/**
 * Every field has a default, so SearchFilters() gives any year, genre, source and platform, rating
 * zero, English.
 */
@Stable
data class SearchFilters(
    val year: YearFilter = YearFilter.ANY,
    /** Selected genre name, or null for any genre. */
    val genre: String? = null,
    val minRating: Int = 0,
    val language: String = "en",
    val cachedOnly: Boolean = false,
    val source: SourceFilter = SourceFilter.ANY,
    val ottPlatform: OttFilter = OttFilter.ANY,
)
