/*
 * Maps each Preferences snapshot to the font size string stored under pm.fontSizeKey and passes it
 * to out.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FontSizeCollector(
    private val out: FlowCollector<String>,
    private val pm: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key emits "standard".
        out.emit(value[pm.fontSizeKey] ?: "standard")
    }
}
