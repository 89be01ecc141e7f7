/*
 * Loads both catalog batches concurrently, patching each row into its slot when it finishes
 * loading.
 */
package com.valreren.app.ui.screens.home

import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.domain.model.Profile
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit

/**
 * coroutineScope returns only after every launched load finishes, and one failure cancels the
 * rest.
 */
internal suspend fun HomeViewModel.loadHomeBatches(
    firstBatch: List<TmdbCatalogRepository.TmdbCatalogDefinition>,
    secondBatch: List<TmdbCatalogRepository.TmdbCatalogDefinition>,
    profile: Profile,
    watchedIds: Set<String>,
) = coroutineScope {
    // Rows are patched in completion order, so slots fill out of index order.
    firstBatch.forEachIndexed { idx, def ->
        launch {
            // The semaphore caps how many row loads run at once across both batches.
            val row = catalogLoadSemaphore.withPermit {
                loadCatalogRowForDefinition(def, profile, watchedIds)
            }
            patchCatalogRow(idx, row)
        }
    }
    // Second batch rows are placed after the first ten slots
    secondBatch.forEachIndexed { idx, def ->
        launch {
            val row = catalogLoadSemaphore.withPermit {
                loadCatalogRowForDefinition(def, profile, watchedIds)
            }
            patchCatalogRow(10 + idx, row)
        }
    }
}
