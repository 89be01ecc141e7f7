/*
 * Passes the OTT enabled set from each Preferences snapshot straight to the downstream collector,
 * read with the PreferencesManager's key; one set goes out per snapshot, repeats included.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the enabled OTT provider names, empty when none are stored.
 */
class PreferencesStringSetFlowCollector(
    private val downstream: FlowCollector<Set<String>>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.ottEnabledSetKey] ?: emptySet())
    }
}
