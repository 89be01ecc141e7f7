/*
 * Forwards a card's type, id and backdrop to detail navigation, inserting the row's catalog id as
 * the third argument.
 */
package com.valreren.app.ui.screens.home.modern

internal class DetailNavigation(
    private val onNavigateToDetail: (String, String, String, String?) -> Unit,
    private val entry: ModernHomeRowEntry,
) : (String, String, String?) -> Unit {
    override fun invoke(type: String, id: String, backdrop: String?) {
        onNavigateToDetail(type, id, entry.row.catalogId, backdrop)
    }
}
