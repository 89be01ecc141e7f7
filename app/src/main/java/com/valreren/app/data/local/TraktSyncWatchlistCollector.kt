/*
 * Turns each Preferences snapshot into the traktSyncWatchlistKey setting and emits it downstream,
 * one Boolean per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class TraktSyncWatchlistCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key emits true, so the setting counts as on until stored
        // otherwise.
        downstream.emit(value[manager.traktSyncWatchlistKey] ?: true)
    }
}
