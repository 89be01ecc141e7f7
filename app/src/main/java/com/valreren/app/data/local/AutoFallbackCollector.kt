/*
 * Maps each preferences snapshot to the auto-fallback-on-failure flag and passes it downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoFallbackCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key counts as true, so fallback is on by default.
        collector.emit(value[manager.autoFallbackOnFailureKey] ?: true)
    }
}
