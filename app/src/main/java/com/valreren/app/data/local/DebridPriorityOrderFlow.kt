/*
 * Presents a preferences flow as a flow of priority lists. Every collect builds a fresh
 * DebridPriorityOrderCollector around the caller's collector and suspends until the upstream
 * completes.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class DebridPriorityOrderFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(DebridPriorityOrderCollector(collector, manager))
    }
}
