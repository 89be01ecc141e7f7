/*
 * Forwards the value of autoSelectDebridKey from each Preferences snapshot to the wrapped Boolean
 * collector, so downstream receives one Boolean per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoSelectDebridCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unset means enabled
        collector.emit(value[manager.autoSelectDebridKey] ?: true)
    }
}
