/*
 * Maps each preference snapshot to the stored theme mode and emits it downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps Preferences to the theme String.
 */
internal class ThemeFlowCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When the key is unset, the mode falls back to system.
        val mode = value[manager.themeKey] ?: "system"
        collector.emit(mode)
    }
}
