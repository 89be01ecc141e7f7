/*
 * Maps each Preferences snapshot to an accent color Int and forwards it downstream, using a fixed
 * default when the key is unset.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms Preferences to accent color integer
 */
class AccentColorFlowCollector(
    private val downstream: FlowCollector<Int>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The literal exceeds Int.MAX_VALUE, so it is a Long; toInt keeps its low 32 bits and
        // gives a negative Int.
        downstream.emit(value[manager.accentColorKey] ?: 0xFF0066FF.toInt())
    }
}
