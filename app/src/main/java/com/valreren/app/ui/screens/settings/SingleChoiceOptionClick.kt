/*
 * Click handler that passes the option's value to onOptionSelected when invoked.
 */
package com.valreren.app.ui.screens.settings

class SingleChoiceOptionClick(
    private val onOptionSelected: (String) -> Unit,
    private val option: SettingsPickerOption<String>
) : () -> Unit {
    override fun invoke() = onOptionSelected(option.value)
}
