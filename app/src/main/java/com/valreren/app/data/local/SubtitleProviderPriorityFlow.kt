/*
 * Turns a stream of preference snapshots into the subtitle provider priority set, emitting one set
 * per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleProviderPriorityFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Suspends until the upstream flow completes.
        flow.collect(SubtitleProviderPriorityFlowCollector(collector, manager))
    }
}
