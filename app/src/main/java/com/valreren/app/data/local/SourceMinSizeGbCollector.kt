package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SourceMinSizeGbCollector(
    private val downstream: FlowCollector<Double?>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Stored as a string; a missing key or unparsable text like "abc" emits null, not zero.
        val s = value[manager.sourceMinSizeGbKey]
        val d = s?.toDoubleOrNull()
        downstream.emit(d)
    }
}
