package com.valreren.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * Pulls a collection's items from a single addon catalog.
 *
 * @param addonId source addon that owns [catalogId].
 * @param type content type of the catalog - `"movie"`, `"series"`, etc.
 * @param catalogId id of the catalog within the addon.
 * @param genre optional genre filter.
 */
@Immutable
data class CollectionCatalogSource(
    val addonId: String,
    val type: String,
    val catalogId: String,
    val genre: String? = null,
)
