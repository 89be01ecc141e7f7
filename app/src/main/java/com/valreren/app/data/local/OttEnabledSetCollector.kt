/*
 * Emits the enabled-name set stored under the manager's key for each preferences snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OttEnabledSetCollector(
    private val collector: FlowCollector<Set<String>>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // With no stored set, all eight names below are sent; a stored empty set is non-null, so
        // it passes through empty.
        collector.emit(value[manager.ottEnabledSetKey] ?: setOf("netflix", "prime", "max", "disney", "hulu", "apple", "paramount", "peacock"))
    }
}
