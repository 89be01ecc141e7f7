/*
 * Passes each Preferences snapshot downstream as the set of selected genre row names.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class GenreRowSelectionCollector(
    private val collector: FlowCollector<Set<String>>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Only an absent key gives the five defaults; a stored empty set is emitted as empty.
        val result = value[manager.genreRowSelectionKey]
            ?: setOf("action", "comedy", "drama", "sci-fi", "horror")
        collector.emit(result)
    }
}
