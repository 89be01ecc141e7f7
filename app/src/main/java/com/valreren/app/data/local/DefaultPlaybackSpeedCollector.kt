/*
 * Reads the default playback speed key from each Preferences snapshot and passes it on to the
 * downstream collector, sending 1.0f when the key has no stored value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DefaultPlaybackSpeedCollector(
    private val downstream: FlowCollector<Float>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.defaultPlaybackSpeedKey] ?: 1.0f)
    }
}
