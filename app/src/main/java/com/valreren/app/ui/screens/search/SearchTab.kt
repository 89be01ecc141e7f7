/*
 * Search tabs, each pairing a display label with a catalog type; ALL uses null.
 */
package com.valreren.app.ui.screens.search

enum class SearchTab(val label: String, val catalogType: String?) {
    ALL("All", null),
    MOVIES("Movies", "movie"),
    SHOWS("Shows", "series"),
    ANIME("Anime", "anime"),
}
