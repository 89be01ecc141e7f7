/*
 * Presents a preferences flow as a Boolean flow by wrapping each collector in a
 * PlaybackSpeedMemoryCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaybackSpeedMemoryFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // No deduplication happens, so an unchanged flag is sent again whenever another preference
        // changes.
        upstream.collect(PlaybackSpeedMemoryCollector(collector, manager))
    }
}
