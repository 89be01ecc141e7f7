package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview

/** See All grid: the catalog's items so far and its paging state. */
data class SeeAllUiState(
    val items: List<MetaPreview> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val hasMore: Boolean = false,
    val supportsSkip: Boolean = false,
    val currentPage: Int = 0,
    val skipStep: Int = 100,
    val nextSkip: Int = 0,
    val consecutiveDuplicatePages: Int = 0,
) {
    /** Another page may be asked for only when the catalog pages by skip and reported more. */
    val canLoadMore: Boolean get() = hasMore && supportsSkip
}
