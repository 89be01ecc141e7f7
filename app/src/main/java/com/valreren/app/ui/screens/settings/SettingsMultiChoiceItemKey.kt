/*
 * Adapts a per-item key function to an index-only lookup by reading each item from items.
 */
package com.valreren.app.ui.screens.settings

data class SettingsMultiChoiceItemKey(
    private val key: (index: Int, item: SettingsPickerOption<String>) -> Any,
    private val items: List<SettingsPickerOption<String>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
