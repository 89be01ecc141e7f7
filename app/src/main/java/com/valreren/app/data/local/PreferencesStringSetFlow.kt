/*
 * Adapts a stream of preference snapshots into a stream of string sets; each collect starts a
 * fresh upstream collection through a new PreferencesStringSetFlowCollector holding the manager.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesStringSetFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(PreferencesStringSetFlowCollector(collector, manager))
    }
}
