package com.valreren.app.data.addon

import kotlinx.coroutines.flow.Flow

/**
 * Implementations publish the current catalog set through catalogs; refresh updates what that
 * stream emits.
 */
interface CatalogDiscovery {
    /**
     * Stream of the available catalogs.
     */
    val catalogs: Flow<List<CatalogEntry>>

    /**
     * Refreshes the catalog list emitted by [catalogs].
     */
    suspend fun refresh()
}
