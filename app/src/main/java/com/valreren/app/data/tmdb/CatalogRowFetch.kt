/*
 * Holds one catalog row request's key, type, id and extra filters, and loads that row through the
 * repository's internal method when invoked as a suspend function.
 */
package com.valreren.app.data.tmdb

import com.valreren.app.domain.model.MetaPreview

/** Runs the catalog row fetch inside [TmdbCatalogRepository.getCatalogRow]. */
private class CatalogRowFetch(
    private val repository: TmdbCatalogRepository,
    private val key: String,
    private val catalogType: String,
    private val catalogId: String,
    private val extra: Map<String, String>,
) {
    suspend operator fun invoke(): List<MetaPreview> {
        // The arguments are passed through unchanged.
        return repository.getCatalogRowInternal(key, catalogType, catalogId, extra)
    }
}
