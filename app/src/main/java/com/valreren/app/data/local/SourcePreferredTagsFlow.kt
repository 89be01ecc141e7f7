package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Emits the set of preferred tags for sources, defaulting to an empty set.
 */
class SourcePreferredTagsFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Set<String>> {
    /**
     * Each preference snapshot produces one emission. A missing key becomes emptySet(), so
     * downstream code can iterate without null checks.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.map { prefs -> prefs[manager.sourcePreferredTagsKey] ?: emptySet() }
            .collect(collector)
    }
}
