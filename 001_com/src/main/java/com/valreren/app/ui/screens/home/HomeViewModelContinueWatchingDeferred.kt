package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile

internal suspend fun HomeViewModel.continueWatchingDeferred(
    profile: Profile,
    watchedIds: Set<String>,
): List<MetaPreview> {
    // The profile id is read from the current UI state rather than from profile, so the two could
    // differ.
    val profileId = _uiState.value.profileId
    val cw = loadContinueWatching(profileId)
    return applyContentFilter(cw, profile, watchedIds)
}
