/*
 * Binds one category to the focus callback, giving a no-argument action that reports that same
 * category on every call.
 */
package com.valreren.app.ui.screens.settings

internal class SettingsCategoryFocus(
    private val onCategoryFocused: (SettingsCategory) -> Unit,
    private val category: SettingsCategory,
) : () -> Unit {
    override fun invoke() {
        onCategoryFocused(category)
    }
}
