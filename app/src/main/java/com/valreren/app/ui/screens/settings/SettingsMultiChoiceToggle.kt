package com.valreren.app.ui.screens.settings

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Flips membership of option.value: removed when currently selected, appended otherwise, so a
 * value is never added twice through this path.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun SnapshotStateList<String>.toggle(
    isSelected: Boolean,
    option: SettingsPickerOption<String>,
) {
    if (isSelected) remove(option.value) else add(option.value)
}

/** Click handler of a multi-select row: toggles the row's value in the working selection. */
internal class MultiChoiceClick(
    private val isSelected: Boolean,
    private val selected: SnapshotStateList<String>,
    private val option: SettingsPickerOption<String>,
) : () -> Unit {
    override fun invoke() = selected.toggle(isSelected, option)
}
