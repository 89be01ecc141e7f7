/*
 * Exposes the parallel addon call count as an Int flow; each collect subscribes upstream through a
 * ParallelAddonCallsFlowCollector, emitting one count per preference snapshot.
 */
package com.valreren.app.data.local

class ParallelAddonCallsFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.Flow<Int> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Int>) {
        upstream.collect(com.valreren.app.data.local.ParallelAddonCallsFlowCollector(collector, manager))
    }
}
