/*
 * Maps each preference snapshot to the HDR exclusion flag from the manager's key, emitting false
 * downstream whenever that key has no stored value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SourceExcludeHdrCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val b = value[manager.sourceExcludeHdrKey] ?: false
        downstream.emit(b)
    }
}
