package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Emits the set of required tags for source filtering, defaulting to an empty set.
 */
class SourceRequiredTagsFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Set<String>> {
    /**
     * Each snapshot maps to the stored set. Only an absent key becomes emptySet(), so "no required
     * tags" and "never set" look the same downstream.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.map { prefs -> prefs[manager.sourceRequiredTagsKey] ?: emptySet() }
            .collect(collector)
    }
}
