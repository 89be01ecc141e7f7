/*
 * Clear and Save buttons for a multi-select settings dialog, both acting on the shared
 * selected-value list.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("NOTHING_TO_INLINE")
@Composable
internal inline fun RowScope.SettingsMultiChoiceActions(
    selected: SnapshotStateList<String>,
    crossinline onValuesSelected: (List<String>) -> Unit,
    options: List<SettingsPickerOption<String>>,
) {
    SettingsDialogActionButton(
        label = "Clear",
        onClick = { selected.clear() },
    )
    // The result follows option order, not tap order: selected [c, a] with options a, b, c gives
    // [a, c], and values missing from options are dropped.
    SettingsDialogActionButton(
        label = "Save",
        onClick = {
            val order = options.map { it.value }
            onValuesSelected(order.filter { it in selected })
        },
        isPrimary = true,
    )
}
