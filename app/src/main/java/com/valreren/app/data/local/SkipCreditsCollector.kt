/*
 * Turns each Preferences snapshot into the skip-credits flag, looked up with the
 * PreferencesManager's key, and forwards it immediately, one Boolean per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SkipCreditsCollector(private val downstream: FlowCollector<Boolean>, private val manager: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as false, so skipping credits stays off until explicitly stored.
        val v = value[manager.skipCreditsKey] ?: false
        downstream.emit(v)
    }
}
