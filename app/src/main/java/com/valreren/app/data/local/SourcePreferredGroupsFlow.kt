package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Emits the set of preferred release groups for sources, defaulting to an empty set.
 */
class SourcePreferredGroupsFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Set<String>> {
    /**
     * Each upstream snapshot maps to the stored group set. Only an absent key yields emptySet(),
     * so the emitted value is never null.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.map { prefs -> prefs[manager.sourcePreferredGroupsKey] ?: emptySet() }
            .collect(collector)
    }
}
