package com.valreren.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * Where a collection's items come from.
 *
 * - [AddonCatalogCollectionSource]: items from an addon catalog.
 * - [TmdbCollectionSource]: items from TMDB.
 * - [TraktCollectionSource]: items from Trakt.
 */
@Immutable
sealed interface CollectionSource
