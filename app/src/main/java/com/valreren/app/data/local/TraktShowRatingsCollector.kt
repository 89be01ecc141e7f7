/*
 * Forwards the show-ratings flag read from traktShowRatingsKey in each preferences snapshot,
 * emitting true when the key is missing.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TraktShowRatingsCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[manager.traktShowRatingsKey] ?: true
        downstream.emit(v)
    }
}
