/*
 * Passes each Preferences snapshot downstream as the Boolean stored under showOttBadgesKey.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowOttBadgesCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields true, so only a stored false emits false.
        val show = value[manager.showOttBadgesKey] ?: true
        collector.emit(show)
    }
}
