/*
 * Maps each preference snapshot to the stored provider set, or to a fixed default set when the key
 * is absent.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps Preferences to the subtitle provider priority set.
 */
internal class SubtitleProviderPriorityFlowCollector(
    private val collector: FlowCollector<Set<String>>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // setOf iterates in this listed order.
        val priority = value[manager.subtitleProviderPriorityKey] ?: setOf(
            "opensubtitles",
            "subdl",
            "embedded",
        )
        // Emits once per snapshot, even when the set is unchanged.
        collector.emit(priority)
    }
}
