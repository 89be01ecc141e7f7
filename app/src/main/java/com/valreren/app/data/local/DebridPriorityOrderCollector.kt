/*
 * Turns each preferences snapshot into the debrid priority list and forwards that list downstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DebridPriorityOrderCollector(
    private val downstream: FlowCollector<List<String>>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[manager.debridPriorityOrderKey]
        // Stored entries are joined by the unit separator character.
        val order = if (raw.isNullOrBlank()) manager.defaultDebridPriority else raw.split("\u001F").filter { it.isNotBlank() }
        downstream.emit(order)
    }
}
