/*
 * Forwards the show-ratings flag from each preferences snapshot. It reads the same key as
 * TraktShowRatingsCollector and defaults to true when that key is absent.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TraktShowRatingsAltCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[manager.traktShowRatingsKey] ?: true
        downstream.emit(v)
    }
}
