/*
 * Reads the Boolean under manager.privateModeKey from each Preferences snapshot and emits it
 * downstream. A missing key emits false, so private mode defaults to off.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class PrivateModeCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val privateMode = value[manager.privateModeKey] ?: false
        downstream.emit(privateMode)
    }
}
