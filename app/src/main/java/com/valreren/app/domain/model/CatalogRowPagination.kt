/*
 * Tracks paging for home-screen catalog rows. withInitialPagination seeds a row after its first
 * fetch, nextCatalogSkip gives the offset for each later request, and mergeCatalogPage folds the
 * returned page back into the row. The row keeps currentPage, skipStep, nextSkip and
 * consecutiveDuplicatePages between calls, so merges rely on that seeding.
 */
package com.valreren.app.domain.model

/** Page size and skip step for tmdb., mdblist. and trakt. catalogs. */
const val TMDB_CATALOG_PAGE_SIZE = 50

/** Cap on consecutive pages that bring no new items. */
private const val DUPLICATE_PAGE_ADVANCE_LIMIT = 3

/**
 * Rows with a blank catalog id, and continue-watching, up-next and watchlist rows, never page by
 * skip.
 */
fun catalogSupportsSkip(catalogId: String, rowType: RowType): Boolean =
    catalogId.isNotBlank() &&
        rowType != RowType.CONTINUE_WATCHING &&
        rowType != RowType.UP_NEXT &&
        rowType != RowType.WATCHLIST

fun catalogSkipStep(catalogId: String): Int =
    when {
        catalogId.startsWith("tmdb.") -> TMDB_CATALOG_PAGE_SIZE
        catalogId.startsWith("mdblist.") -> TMDB_CATALOG_PAGE_SIZE
        catalogId.startsWith("trakt.") -> TMDB_CATALOG_PAGE_SIZE
        else -> 100
    }

/**
 * For the three prefixed catalogs a short first page, such as 30 of 50, means no more pages; other
 * catalogs assume more whenever anything came back.
 */
fun initialCatalogHasMore(
    catalogId: String,
    supportsSkip: Boolean,
    fetchedItemCount: Int,
): Boolean =
    when {
        catalogId.startsWith("tmdb.") -> fetchedItemCount >= TMDB_CATALOG_PAGE_SIZE
        catalogId.startsWith("mdblist.") -> fetchedItemCount >= TMDB_CATALOG_PAGE_SIZE
        catalogId.startsWith("trakt.") -> fetchedItemCount >= TMDB_CATALOG_PAGE_SIZE
        else -> fetchedItemCount > 0
    }

/** Skip offset for the next page request. */
fun HomeRow.nextCatalogSkip(): Int = nextSkip.takeIf { it > 0 } ?: ((currentPage + 1) * skipStep)

/** Appends the page's unseen items and advances the skip; stops paging after repeated duplicate pages. */
fun HomeRow.mergeCatalogPage(
    page: CatalogPageMergeInput,
    dedupKey: (MetaPreview) -> String = { "${it.type}:${it.id}" },
): HomeRow {
    val incoming = page.newItems
    // Keys default to type:id, so the same id under another type counts as new.
    val existingKeys = items.asSequence().map(dedupKey).toHashSet()
    val newItems = incoming.filter { dedupKey(it) !in existingKeys }
    val mergedItems = items + newItems
    val requestedSkip = nextCatalogSkip()

    // Only a non-empty page made entirely of known items counts as a duplicate; an empty page
    // resets the count.
    val duplicatePages =
        if (newItems.isEmpty() && incoming.isNotEmpty()) {
            consecutiveDuplicatePages + 1
        } else {
            0
        }
    // When a duplicate page's nextSkip doesn't move past the requested offset, the skip advances
    // by the page size (at least 1): requesting 100 and getting 50 repeats gives 150.
    val effectiveNextSkip =
        when {
            newItems.isEmpty() && page.nextSkip > requestedSkip -> page.nextSkip
            newItems.isEmpty() -> requestedSkip + incoming.size.coerceAtLeast(1)
            else -> page.nextSkip
        }
    val morePages =
        when {
            incoming.isEmpty() -> false
            newItems.isNotEmpty() -> page.hasMore
            // Paging stops on the third duplicate page in a row.
            duplicatePages < DUPLICATE_PAGE_ADVANCE_LIMIT ->
                page.hasMore && effectiveNextSkip > requestedSkip
            else -> false
        }

    return copy(
        items = mergedItems,
        hasMore = morePages,
        currentPage = currentPage + 1,
        nextSkip = effectiveNextSkip,
        consecutiveDuplicatePages = duplicatePages,
    )
}

/**
 * nextSkip starts at the first page's item count; with zero items nextCatalogSkip falls back to
 * skipStep.
 */
fun HomeRow.withInitialPagination(fetchedItemCount: Int): HomeRow {
    val supportsSkip = catalogSupportsSkip(catalogId, type)
    val step = catalogSkipStep(catalogId)
    return copy(
        hasMore =
            initialCatalogHasMore(
                catalogId = catalogId,
                supportsSkip = supportsSkip,
                fetchedItemCount = fetchedItemCount,
            ),
        supportsSkip = supportsSkip,
        currentPage = 0,
        skipStep = step,
        nextSkip = fetchedItemCount,
        consecutiveDuplicatePages = 0,
    )
}
