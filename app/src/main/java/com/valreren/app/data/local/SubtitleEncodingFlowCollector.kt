package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps Preferences to the subtitle encoding String.
 */
internal class SubtitleEncodingFlowCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields "auto", so every Preferences emission produces exactly one encoding
        // String downstream.
        val encoding = value[manager.subtitleEncodingKey] ?: "auto"
        collector.emit(encoding)
    }
}
