/*
 * Reads the catalog source setting from each Preferences snapshot it receives and passes it
 * straight on to the wrapped String collector.
 */
package com.valreren.app.data.local

class CatalogSourceCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<String>,
    private val manager: PreferencesManager
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // If the key is absent, "TMDB_NATIVE" is sent instead, so downstream never receives null.
        downstream.emit(value[manager.catalogSourceKey] ?: "TMDB_NATIVE")
    }
}
