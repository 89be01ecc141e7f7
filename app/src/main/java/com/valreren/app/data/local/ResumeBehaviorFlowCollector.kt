/*
 * Reads the resume behavior key from each Preferences snapshot and emits it downstream,
 * substituting a default when the key is unset.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms Preferences to resume behavior string
 */
class ResumeBehaviorFlowCollector(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Stored strings pass through unchecked, so any value written under this key reaches
        // collectors as-is, and an unset key yields "ask_me".
        downstream.emit(value[manager.resumeBehaviorKey] ?: "ask_me")
    }
}
