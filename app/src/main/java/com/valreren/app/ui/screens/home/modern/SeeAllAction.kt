/*
 * Forwards the row's catalog type and catalog id to the see-all callback when invoked.
 */
package com.valreren.app.ui.screens.home.modern

internal class SeeAllAction(
    private val onSeeAll: (String, String) -> Unit,
    private val entry: ModernHomeRowEntry,
) : () -> Unit {
    override fun invoke() {
        onSeeAll(entry.row.catalogType, entry.row.catalogId)
    }
}
