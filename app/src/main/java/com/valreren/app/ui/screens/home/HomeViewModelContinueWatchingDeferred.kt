package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile

internal suspend fun HomeViewModel.continueWatchingDeferred(
    profile: Profile,
    watchedIds: Set<String>,
): List<MetaPreview> {
    // The profile id is read from profile, so loading and filtering use the same profile.
    val profileId = profile.id
    val cw = loadContinueWatching(profileId)
    return applyContentFilter(cw, profile, watchedIds)
}
