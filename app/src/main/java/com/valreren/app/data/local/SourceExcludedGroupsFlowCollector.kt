/*
 * Receives Preferences snapshots typed as T and forwards the stored excluded-groups set from each
 * one to downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SourceExcludedGroupsFlowCollector<T>(
    private val downstream: FlowCollector<Set<String>>,
    private val manager: PreferencesManager,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val prefs = value as Preferences
        // An absent key forwards an empty set, so downstream never receives null.
        downstream.emit(prefs[manager.sourceExcludedGroupsKey] ?: emptySet())
    }
}
