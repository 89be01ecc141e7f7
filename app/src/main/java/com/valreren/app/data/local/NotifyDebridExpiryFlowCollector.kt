/*
 * Emits the Boolean stored under the manager's notifyDebridExpiryKey for every preference
 * snapshot; absent entries yield true, so expiry notifications default to enabled.
 */
package com.valreren.app.data.local

class NotifyDebridExpiryFlowCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        downstream.emit(value[manager.notifyDebridExpiryKey] ?: true)
        return
    }
}
