/*
 * Fetches JustWatch offers by IMDb id, trying the content id's imdbId first and then the meta id.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.domain.model.ContentId
import com.valreren.app.domain.model.JustWatchOffer
import com.valreren.app.domain.model.MetaItem

internal suspend fun DetailsViewModel.justWatchOffers(
    contentId: ContentId?,
    meta: MetaItem,
): List<JustWatchOffer> {
    val imdbId = contentId?.imdbId
    if (imdbId != null) return justWatchRepository.getOffers(imdbId)

    // The meta id is used only when it has a tt prefix; otherwise the result is empty.
    if (meta.id.startsWith("tt")) return justWatchRepository.getOffers(meta.id)

    return emptyList()
}
