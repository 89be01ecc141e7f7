package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps Preferences to the audio language String.
 */
internal class AudioLanguageFlowCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields "Original", so collectors always receive a language even before one
        // is stored.
        val lang = value[manager.audioLanguageKey] ?: "Original"
        collector.emit(lang)
    }
}
