/*
 * Turns an (index, option) key function into an index-only key lookup over items.
 */
package com.valreren.app.ui.screens.settings

class SingleChoiceItemKey(
    private val key: (Int, SettingsPickerOption<String>) -> Any,
    private val items: List<SettingsPickerOption<String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
