/*
 * Receives Preferences snapshots typed as T and forwards the sort preset string from each one to
 * downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SortPresetFlowCollector<T>(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val prefs = value as Preferences
        // An absent key forwards "recommended" instead.
        downstream.emit(prefs[manager.sortPresetKey] ?: "recommended")
    }
}
