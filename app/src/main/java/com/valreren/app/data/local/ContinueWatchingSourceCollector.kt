/*
 * Turns each preferences snapshot into its continue-watching source string and forwards it
 * downstream, one emission per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ContinueWatchingSourceCollector(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields "local", but a stored empty string is passed through unchanged.
        val v = value[manager.continueWatchingSourceKey] ?: "local"
        downstream.emit(v)
    }
}
