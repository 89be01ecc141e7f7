/*
 * Presents a preferences flow as a flow of source strings. Each collect wraps the caller's
 * collector in a new ContinueWatchingSourceCollector, so separate collections share no state.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ContinueWatchingSourceFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ContinueWatchingSourceCollector(collector, manager))
    }
}
