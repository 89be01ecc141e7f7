/*
 * Maps each Preferences snapshot to the chosen debrid service name, looked up with the
 * PreferencesManager's key, and forwards it; a stored empty string is passed on unchanged.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferredDebridServiceCollector(private val downstream: FlowCollector<String>, private val manager: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[manager.preferredDebridServiceKey]
        // An absent key falls back to "real_debrid", so collectors never receive null from this
        // flow.
        downstream.emit(v ?: "real_debrid")
    }
}
