/*
 * Forwards the subtitle color string from each Preferences snapshot downstream, defaulting to
 * "white" when the key is unset.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleColorCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val it = value
        collector.emit(it[manager.subtitleColorKey] ?: "white")
    }
}
