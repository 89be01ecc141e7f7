/*
 * Presents a preferences flow as a flow of forced-subtitle flags. Each collect wraps the caller's
 * collector in a new SubtitleForcedCollector, with no state shared between collections.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class SubtitleForcedFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SubtitleForcedCollector(collector, manager))
    }
}
