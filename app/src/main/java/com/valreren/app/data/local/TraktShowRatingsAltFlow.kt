/*
 * Presents a preferences flow as a flow of show-ratings flags. Each collect wraps the caller's
 * collector in a new TraktShowRatingsAltCollector, and emissions run in the collector's coroutine.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TraktShowRatingsAltFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TraktShowRatingsAltCollector(collector, manager))
    }
}
