/*
 * Maps each Preferences snapshot to the preferred quality string and emits it downstream, using
 * "1080p" whenever the manager's key has no stored value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferredQualityCollector(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.preferredQualityKey] ?: "1080p")
    }
}
