/*
 * Reads the auto-play key, obtained from the manager, from each Preferences snapshot and passes
 * the value downstream, emitting true whenever the key is unset.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class EnableAutoPlayCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.enableAutoPlayKey] ?: true)
    }
}
