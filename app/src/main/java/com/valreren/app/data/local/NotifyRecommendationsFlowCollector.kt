/*
 * Emits the Boolean stored under the manager's notifyRecommendationsKey for each snapshot; unlike
 * the other notification flags, a missing entry yields false, so this defaults off.
 */
package com.valreren.app.data.local

class NotifyRecommendationsFlowCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        downstream.emit(value[manager.notifyRecommendationsKey] ?: false)
        return
    }
}
