/*
 * Decodes the string under manager.recentSearchesKey in each Preferences snapshot into a list and
 * emits it downstream. A missing or blank value emits an empty list.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class RecentSearchesCollector(
    private val downstream: FlowCollector<List<String>>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Entries are trimmed and blank ones dropped, so the pieces " a ", "  " and "b" come out
        // as [a, b].
        val stored = value[manager.recentSearchesKey]
        // Entries are stored joined by the ASCII unit separator.
        val list = if (stored.isNullOrBlank()) emptyList() else stored.split("\u001F").map { it.trim() }.filter { it.isNotBlank() }
        downstream.emit(list)
    }
}
