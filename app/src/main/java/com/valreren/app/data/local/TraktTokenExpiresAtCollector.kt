/*
 * Forwards the stored token expiry from each preferences snapshot, emitting 0L whenever the key is
 * absent.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TraktTokenExpiresAtCollector(
    private val downstream: FlowCollector<Long>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[manager.traktTokenExpiresAtKey] ?: 0L
        downstream.emit(v)
    }
}
