/*
 * Forwards the color-blind-mode flag from each Preferences snapshot to the downstream collector,
 * emitting false when the key has never been set.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ColorBlindModeCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val it = value
        collector.emit(it[manager.colorBlindModeKey] ?: false)
    }
}
