/*
 * Forwards the skip-recap mode from every Preferences snapshot to the downstream collector without
 * any default, using the key object held by the PreferencesManager.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SkipRecapModeOrNullCollector(private val downstream: FlowCollector<String?>, private val manager: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The skip-recap mode as stored; an absent key is emitted as null.
        downstream.emit(value[manager.skipRecapModeKey])
    }
}
