/*
 * Requests more items for this row by its id, but only when the row reports more items, supports
 * skipping and has a non-blank catalog id.
 */
package com.valreren.app.ui.screens.home.modern

internal class NearEndScrollTrigger(
    private val entry: ModernHomeRowEntry,
    private val onNearEndScroll: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (entry.row.hasMore && entry.row.supportsSkip && entry.row.catalogId.isNotBlank()) {
            onNearEndScroll(entry.row.id)
        }
    }
}
