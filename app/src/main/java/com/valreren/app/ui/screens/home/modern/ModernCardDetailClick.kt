/*
 * Click callback for one card that passes the item's type, id and background to
 * onNavigateToDetail, sending an empty string when the background is null.
 */
package com.valreren.app.ui.screens.home.modern

import com.valreren.app.domain.model.MetaPreview

class ModernCardDetailClick(
    private val onNavigateToDetail: (String, String, String) -> Unit,
    private val item: MetaPreview,
) : () -> Unit {
    override fun invoke() {
        onNavigateToDetail(item.type, item.id, item.background.orEmpty())
    }
}
