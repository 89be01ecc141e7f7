package com.valreren.app.ui.screens.settings

data class SettingsMultiChoiceItemContentType(
    private val items: List<SettingsPickerOption<String>>,
) : (Int) -> Any? {
    // All items share the default (null) content type.
    override fun invoke(index: Int): Any? {
        // Indexing fails fast for an out-of-range index even though every valid index yields null.
        items[index]
        return null
    }
}
