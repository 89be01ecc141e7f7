package com.valreren.app.domain.model

/** One fetched catalog page, to merge into a [HomeRow] with mergeCatalogPage. */
data class CatalogPageMergeInput(
    val newItems: List<MetaPreview>,
    val hasMore: Boolean,
    val nextSkip: Int,
)
