/*
 * Reads the maximum cache size from each Preferences snapshot and emits it downstream,
 * substituting 500 whenever the manager's key has no stored value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MaxCacheSizeCollector(
    private val downstream: FlowCollector<Int>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.maxCacheSizeKey] ?: 500)
    }
}
