/*
 * Adapts a downstream string collector to take Preferences snapshots, forwarding the addon-groups
 * value for each one, or "[]" when the key is unset.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AddonGroupsCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val it = value
        collector.emit(it[manager.addonGroupsKey] ?: "[]")
    }
}
