/*
 * Turns each Preferences snapshot into the next-episode countdown, read with the key object the
 * PreferencesManager holds, and forwards it at once, suspending until the downstream has taken it.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NextEpisodeCountdownCollector(private val downstream: FlowCollector<Int>, private val manager: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields 10; a stored value, including zero or negative, passes through
        // unchanged.
        val v = value[manager.nextEpisodeCountdownKey] ?: 10
        downstream.emit(v)
    }
}
