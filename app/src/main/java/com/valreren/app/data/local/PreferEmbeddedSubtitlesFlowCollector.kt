package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps Preferences to the prefer embedded subtitles Boolean.
 */
internal class PreferEmbeddedSubtitlesFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields true, so embedded subtitles are preferred unless false has been
        // explicitly stored.
        val pref = value[manager.preferEmbeddedSubtitlesKey] ?: true
        collector.emit(pref)
    }
}
