/*
 * Converts each Preferences snapshot into the skip intro mode string and forwards it downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms Preferences to skip intro mode string
 */
class SkipIntroModeFlowCollector(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key falls back to "show_button", the same default SkipRecapModeFlowCollector
        // uses for its own key.
        downstream.emit(value[manager.skipIntroModeKey] ?: "show_button")
    }
}
