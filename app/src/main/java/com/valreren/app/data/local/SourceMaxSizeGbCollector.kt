/*
 * Reads the maximum size setting, stored as text, and emits it as a Double per snapshot: "12.5"
 * emits 12.5, while an absent key or unparsable text emits null.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SourceMaxSizeGbCollector(
    private val downstream: FlowCollector<Double?>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val s = value[manager.sourceMaxSizeGbKey]
        val d = s?.toDoubleOrNull()
        downstream.emit(d)
    }
}
