/*
 * Maps each preference snapshot to the value stored under the manager's addonTimeoutSecondsKey and
 * forwards it; a snapshot without that key emits 30 instead.
 */
package com.valreren.app.data.local

class AddonTimeoutSecondsFlowCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<Int>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        downstream.emit(value[manager.addonTimeoutSecondsKey] ?: 30)
        return
    }
}
