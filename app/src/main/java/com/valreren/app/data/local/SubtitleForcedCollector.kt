/*
 * Forwards the forced-subtitle flag from each preferences snapshot and reads it as true when the
 * key has never been stored.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleForcedCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[manager.subtitleForcedKey] ?: true
        downstream.emit(v)
    }
}
