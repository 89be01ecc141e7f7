/*
 * Presents a preferences flow as a flow of expiry values. Each collect wraps the caller's
 * collector in a new TraktTokenExpiresAtCollector and suspends until the upstream completes.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TraktTokenExpiresAtFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(TraktTokenExpiresAtCollector(collector, manager))
    }
}
