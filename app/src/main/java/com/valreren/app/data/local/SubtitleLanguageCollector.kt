/*
 * Passes each Preferences snapshot downstream as the subtitle language string stored under
 * subtitleLanguageKey.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleLanguageCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields "English", and a stored value passes through unchanged.
        val lang = value[manager.subtitleLanguageKey] ?: "English"
        collector.emit(lang)
    }
}
