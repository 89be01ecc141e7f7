package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

/**
 * Paging state is immutable; loading a page yields a copy with updated currentPage, nextSkip and
 * hasMore. With skipStep 100, the third page starts at nextSkip 200.
 */
@Stable
data class HomeRow(
    val id: String,
    val title: String,
    val type: RowType,
    val items: List<MetaPreview> = emptyList(),
    // Catalog rows: source catalog and paging state.
    val catalogType: String = "movie",
    val catalogId: String = "",
    val hasMore: Boolean = false,
    val supportsSkip: Boolean = false,
    val currentPage: Int = 0,
    val skipStep: Int = 100,
    val nextSkip: Int = 0,
    /** Count of consecutive duplicate pages loaded. */
    val consecutiveDuplicatePages: Int = 0
)
