/*
 * Forwards the Int stored under the manager's parallelAddonCallsKey for each preference snapshot;
 * a snapshot lacking that key emits 3, for example before any value is saved.
 */
package com.valreren.app.data.local

class ParallelAddonCallsFlowCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<Int>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        downstream.emit(value[manager.parallelAddonCallsKey] ?: 3)
        return
    }
}
