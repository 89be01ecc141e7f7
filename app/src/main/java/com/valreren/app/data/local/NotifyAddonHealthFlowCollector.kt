/*
 * Reads the manager's notifyAddonHealthKey from each preference snapshot and emits it downstream;
 * a missing entry is treated as true, so the flag defaults on.
 */
package com.valreren.app.data.local

class NotifyAddonHealthFlowCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        downstream.emit(value[manager.notifyAddonHealthKey] ?: true)
        return
    }
}
