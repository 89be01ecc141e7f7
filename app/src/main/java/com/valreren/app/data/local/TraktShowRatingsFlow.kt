/*
 * Presents a preferences flow as a flow of show-ratings flags. Each collect wraps the caller's
 * collector in a new TraktShowRatingsCollector, so separate collections share no state.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TraktShowRatingsFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TraktShowRatingsCollector(collector, manager))
    }
}
