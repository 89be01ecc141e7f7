/*
 * Reads the last version code from each Preferences snapshot and emits it downstream, using 0 when
 * no value is stored yet.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastVersionCodeCollector(
    private val collector: FlowCollector<Int>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val it = value
        collector.emit(it[manager.lastVersionCodeKey] ?: 0)
    }
}
