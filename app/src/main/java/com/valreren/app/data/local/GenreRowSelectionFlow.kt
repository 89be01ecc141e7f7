/*
 * Presents a Preferences flow as a flow of selected genre row sets.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GenreRowSelectionFlow(private val flow: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Each collect subscribes to the source through a new GenreRowSelectionCollector that
        // wraps the caller's collector.
        flow.collect(GenreRowSelectionCollector(collector, manager))
    }
}
