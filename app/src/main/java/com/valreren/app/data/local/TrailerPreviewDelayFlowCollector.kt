/*
 * Maps each Preferences snapshot to the trailer preview delay Int and forwards it downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms Preferences to trailer preview delay integer
 */
class TrailerPreviewDelayFlowCollector(
    private val downstream: FlowCollector<Int>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields 3, and stored values are not range-checked, so zero or negative
        // numbers reach collectors unchanged.
        downstream.emit(value[manager.trailerPreviewDelaySecondsKey] ?: 3)
    }
}
