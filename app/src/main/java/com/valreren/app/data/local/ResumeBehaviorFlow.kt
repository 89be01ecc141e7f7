/*
 * Exposes resume behavior as a Flow of String by collecting upstream Preferences through a
 * ResumeBehaviorFlowCollector, which emits one string per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that transforms Preferences to resume behavior string
 */
class ResumeBehaviorFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect starts a fresh upstream collection with its own collector, and the wrapper
        // keeps no state between collections.
        upstream.collect(ResumeBehaviorFlowCollector(collector, manager))
    }
}
