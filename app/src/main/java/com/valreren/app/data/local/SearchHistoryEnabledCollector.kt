/*
 * Reads the Boolean under manager.searchHistoryEnabledKey from each Preferences snapshot and emits
 * it downstream. A missing key emits true, so history defaults to enabled.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class SearchHistoryEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val enabled = value[manager.searchHistoryEnabledKey] ?: true
        downstream.emit(enabled)
    }
}
