/*
 * Presents the next-episode countdown as a Flow<Int> over a Preferences flow: collecting it
 * subscribes the upstream with a NextEpisodeCountdownCollector that writes into the caller's
 * collector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextEpisodeCountdownFlow(private val upstream: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<Int> {
    /**
     * Each collection subscribes afresh; one Int is emitted per upstream Preferences snapshot, in
     * order, with no deduplication.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(NextEpisodeCountdownCollector(collector, manager))
    }
}
