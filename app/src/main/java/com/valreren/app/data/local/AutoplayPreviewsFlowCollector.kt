/*
 * Maps each Preferences snapshot to the autoplay previews flag and forwards it, emitting one value
 * per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms Preferences to autoplay previews enabled boolean
 */
class AutoplayPreviewsFlowCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key reads as null, so previews count as enabled until false is stored.
        downstream.emit(value[manager.autoplayPreviewsKey] ?: true)
    }
}
