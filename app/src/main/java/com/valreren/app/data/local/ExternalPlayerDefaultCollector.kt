/*
 * Forwards the stored external-player default string for each preferences snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ExternalPlayerDefaultCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields the literal string "none" rather than null.
        collector.emit(value[manager.externalPlayerDefaultKey] ?: "none")
    }
}
