/*
 * Reads the prefer-cached-debrid flag from every Preferences snapshot through the
 * PreferencesManager's key and hands the Boolean straight to the downstream collector, one value
 * per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferDebridCachedCollector(private val downstream: FlowCollector<Boolean>, private val manager: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Defaults to true when unset, unlike the credits flag, so only an explicit false disables
        // it.
        val v = value[manager.preferDebridCachedKey] ?: true
        downstream.emit(v)
    }
}
