/*
 * Maps each Preferences snapshot to the source mode string, read with the PreferencesManager's
 * key, and forwards one value per snapshot to the downstream collector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SourceModeCollector(private val downstream: FlowCollector<String>, private val manager: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[manager.sourceModeKey]
        // An absent key reads as "simple"; any stored string, even empty, is emitted as is.
        downstream.emit(v ?: "simple")
    }
}
