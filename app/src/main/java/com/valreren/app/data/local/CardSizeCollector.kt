/*
 * Adapts a Preferences collector so each emitted snapshot is passed downstream as its card size
 * string.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CardSizeCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key falls back to "comfortable".
        val size = value[manager.cardSizeKey] ?: "comfortable"
        collector.emit(size)
    }
}
