package com.valreren.app.ui.screens.settings

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Flips membership of option.value: removed when currently selected, appended otherwise, so a
 * value is never added twice through this path.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun SnapshotStateList<String>.toggle(
    isSelected: Boolean,
    option: SettingsPickerOption,
) {
    if (isSelected) remove(option.value) else add(option.value)
}
