/*
 * Forwards, for each preferences snapshot it receives, the string stored under the manager's
 * accent color key.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AccentColorNameCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key sends "cobalt_blue", so downstream never gets null.
        collector.emit(value[manager.accentColorNameKey] ?: "cobalt_blue")
    }
}
