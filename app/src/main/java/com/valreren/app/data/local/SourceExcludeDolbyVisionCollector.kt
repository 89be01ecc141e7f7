/*
 * Turns each preference snapshot into the Dolby Vision exclusion flag read from the manager's key,
 * emitting false when the key is absent, once per snapshot even if unchanged.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SourceExcludeDolbyVisionCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val b = value[manager.sourceExcludeDolbyVisionKey] ?: false
        downstream.emit(b)
    }
}
