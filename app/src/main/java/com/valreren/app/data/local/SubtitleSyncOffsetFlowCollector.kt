package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps Preferences to the subtitle sync offset Int value.
 */
internal class SubtitleSyncOffsetFlowCollector(
    private val collector: FlowCollector<Int>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields 0, so an unset offset and an explicit zero emit the same value.
        val offset = value[manager.subtitleSyncOffsetKey] ?: 0
        collector.emit(offset)
    }
}
