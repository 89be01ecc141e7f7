/*
 * Binds one category to the focus callback, giving a no-argument action that first reports the
 * category and only then calls onMoveToDetail.
 */
package com.valreren.app.ui.screens.settings

internal class SettingsCategoryFocusAndDetail(
    private val onCategoryFocused: (SettingsCategory) -> Unit,
    private val category: SettingsCategory,
    private val onMoveToDetail: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCategoryFocused(category)
        onMoveToDetail()
    }
}
