/*
 * Passes each Preferences snapshot downstream as the Boolean stored under showDebridBadgeKey.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowDebridBadgeCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields true, so only a stored false emits false.
        val show = value[manager.showDebridBadgeKey] ?: true
        collector.emit(show)
    }
}
