/*
 * Holds the state for a full-catalog list screen that reads its catalog type and id from the saved
 * navigation arguments and pages through that catalog. loadCatalog fetches the first page and
 * seeds the pagination fields through HomeRow.withInitialPagination. loadMore rebuilds a HomeRow
 * from the current state, asks it for the next skip, fetches that page and merges it with
 * deduplication. Both read pages through loadCatalogPage, which tries the addon repository first
 * and falls back to the TMDB repository when the addon returns nothing or fails.
 */
package com.valreren.app.ui.screens.home

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.domain.model.CatalogPageMergeInput
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.RowType
import com.valreren.app.domain.model.initialCatalogHasMore
import com.valreren.app.domain.model.mergeCatalogPage
import com.valreren.app.domain.model.nextCatalogSkip
import com.valreren.app.domain.model.withInitialPagination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SeeAllViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val addonRepository: AddonRepository,
    private val tmdbCatalogRepository: TmdbCatalogRepository
) : ViewModel() {

    /**
     * When the argument is absent, the catalog type falls back to movie.
     */
    private val catalogType: String = savedStateHandle.get<String>("catalogType") ?: "movie"
    private val catalogId: String = savedStateHandle.get<String>("catalogId") ?: ""

    private val _uiState = MutableStateFlow(SeeAllUiState())
    val uiState: StateFlow<SeeAllUiState> = _uiState.asStateFlow()

    init {
        // Loading starts as soon as the ViewModel is created, so the screen needs no explicit
        // first call.
        loadCatalog()
    }

    fun loadCatalog() {
        viewModelScope.launch {
            // The previous error is cleared, so a retry through loadCatalog does not keep showing
            // the old failure while it reloads.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val initialItems = loadCatalogPage(skip = 0)
                // This throwaway HomeRow exists only so the shared pagination helpers can derive
                // hasMore, the skip step and the next skip from the first page's size. Its id,
                // title and row type are never shown.
                val initialPagination = HomeRow(
                    id = "see-all",
                    title = "",
                    type = RowType.TRENDING,
                    items = initialItems,
                    catalogType = catalogType,
                    catalogId = catalogId
                ).withInitialPagination(fetchedItemCount = initialItems.size)
                _uiState.update {
                    it.copy(
                        items = initialItems,
                        isLoading = false,
                        hasMore = initialPagination.hasMore,
                        supportsSkip = initialPagination.supportsSkip,
                        currentPage = initialPagination.currentPage,
                        skipStep = initialPagination.skipStep,
                        nextSkip = initialPagination.nextSkip,
                        consecutiveDuplicatePages = initialPagination.consecutiveDuplicatePages,
                        error = null
                    )
                }
            } catch (error: Exception) {
                // An exception without a message falls back to a fixed text, so the error field is
                // never null after a failure.
                _uiState.update { it.copy(isLoading = false, error = error.message ?: "Unknown error") }
            }
        }
    }

    fun loadMore() {
        // The state is captured before launching. If a load is already running or canLoadMore is
        // false, the call returns, so repeated scroll triggers do not fetch the same page twice.
        val currentState = _uiState.value
        if (currentState.isLoadingMore || !currentState.canLoadMore) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            try {
                // The pagination row is rebuilt from the captured state rather than the latest
                // one, so the merge works against the items as they were when loadMore was called.
                val paginationState = currentState.toPaginationRow()
                val nextSkip = paginationState.nextCatalogSkip()
                val newItems = loadCatalogPage(skip = nextSkip)
                val mergedPage = paginationState.mergeCatalogPage(
                    page = CatalogPageMergeInput(
                        newItems = newItems,
                        hasMore = initialCatalogHasMore(catalogId, currentState.supportsSkip, newItems.size),
                        nextSkip = if (currentState.supportsSkip) {
                            // With skip support, the offset advances by the number of items
                            // actually returned. For example, skip 20 with 15 new items gives 35.
                            // An empty page keeps the offset unchanged, and without skip support
                            // the offset stays as nextCatalogSkip gave it.
                            if (newItems.isEmpty()) nextSkip else nextSkip + newItems.size
                        } else {
                            nextSkip
                        }
                    ),
                    dedupKey = { meta -> "${meta.type}:${meta.id}" }
                )
                _uiState.update {
                    it.copy(
                        items = mergedPage.items,
                        isLoadingMore = false,
                        hasMore = mergedPage.hasMore,
                        currentPage = mergedPage.currentPage,
                        nextSkip = mergedPage.nextSkip,
                        consecutiveDuplicatePages = mergedPage.consecutiveDuplicatePages
                    )
                }
            } catch (e: Exception) {
                // A failed page stops further paging by setting hasMore to false. Items that were
                // already loaded stay in place.
                _uiState.update { it.copy(isLoadingMore = false, hasMore = false) }
            }
        }
    }

    private fun SeeAllUiState.toPaginationRow(): HomeRow = HomeRow(
        id = "see-all",
        title = "",
        type = RowType.TRENDING,
        items = items,
        catalogType = catalogType,
        catalogId = catalogId,
        hasMore = hasMore,
        supportsSkip = supportsSkip,
        currentPage = currentPage,
        skipStep = skipStep,
        nextSkip = nextSkip,
        consecutiveDuplicatePages = consecutiveDuplicatePages
    )

    private suspend fun loadCatalogPage(skip: Int): List<MetaPreview> {
        val catalogDef = tmdbCatalogRepository.findDefinition(catalogType, catalogId)
        // The skip entry is added last, so it overrides any skip value in the catalog definition's
        // extra map.
        val extra = (catalogDef?.extra ?: emptyMap()) + mapOf("skip" to skip.toString())

        // A failed addon call becomes an empty list, so both a failure and an empty result lead to
        // the TMDB fallback.
        val addonItems = addonRepository
            .getCatalogRows(type = catalogType, catalogId = catalogId, extra = extra)
            .getOrDefault(emptyList())

        if (addonItems.isNotEmpty()) return addonItems

        return tmdbCatalogRepository.getCatalogRow(
            catalogType = catalogType,
            catalogId = catalogId,
            extra = extra
        )
    }
}

private const val PAGE_SIZE = 20
