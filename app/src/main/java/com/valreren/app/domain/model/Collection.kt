package com.valreren.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * A user collection: a named group of catalog sources, stored as JSON by CollectionsDataStore.
 */
@Immutable
data class Collection(
    val id: String,
    val name: String = "",
    val sources: List<CollectionCatalogSource> = emptyList(),
)
