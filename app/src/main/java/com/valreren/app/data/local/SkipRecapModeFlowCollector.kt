/*
 * Converts each Preferences snapshot into the skip recap mode string and forwards it, emitting
 * once per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms Preferences to skip recap mode string
 */
class SkipRecapModeFlowCollector(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Only a missing key triggers the fallback, and any stored string, whatever its content,
        // is emitted unchanged.
        downstream.emit(value[manager.skipRecapModeKey] ?: "show_button")
    }
}
