/*
 * Reads the genre-rows flag from each Preferences snapshot it receives and passes it on to the
 * wrapped Boolean collector.
 */
package com.valreren.app.data.local

class ShowGenreRowsCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // An absent key counts as true, so false is sent only when false was stored.
        downstream.emit(value[manager.showGenreRowsKey] ?: true)
    }
}
