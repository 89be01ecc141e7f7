/*
 * ActiveProfileIdFlow creates one of these per collection. It turns each preferences snapshot into
 * an Int before passing it downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the active profile id, 0 when none is stored.
 */
class ActiveProfileIdCollector(
    private val downstream: FlowCollector<Int>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.activeProfileIdKey] ?: 0)
    }
}
