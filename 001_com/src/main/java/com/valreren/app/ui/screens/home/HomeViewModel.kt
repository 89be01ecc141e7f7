package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile

/**
 * Both trending fetches request the first page only ("skip" = "0"), then run the same content
 * filter as the watchlist, so every row obeys the profile's rules and watched set.
 */
internal suspend fun HomeViewModel.fetchTrendingMovies(
    movieCatalogId: String, profile: Profile, watchedIds: Set<String>
): List<MetaPreview> {
    val list = fetchCatalogSafe("movie", movieCatalogId, mapOf("skip" to "0"))
    return applyContentFilter(list, profile, watchedIds)
}

internal suspend fun HomeViewModel.fetchTrendingShows(
    seriesCatalogId: String, profile: Profile, watchedIds: Set<String>
): List<MetaPreview> {
    val list = fetchCatalogSafe("series", seriesCatalogId, mapOf("skip" to "0"))
    return applyContentFilter(list, profile, watchedIds)
}

internal suspend fun HomeViewModel.fetchWatchlist(
    profile: Profile, watchedIds: Set<String>
): List<MetaPreview> {
    // The profile id comes from current UI state, not the profile argument, so both must match.
    val profileId = _uiState.value.profileId
    val list = loadWatchlist(profileId)
    return applyContentFilter(list, profile, watchedIds)
}
