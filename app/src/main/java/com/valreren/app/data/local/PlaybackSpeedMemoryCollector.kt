/*
 * Reads the playback speed memory flag from each preferences snapshot and forwards it.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PlaybackSpeedMemoryCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key is treated as true.
        collector.emit(value[manager.playbackSpeedMemoryKey] ?: true)
    }
}
