/*
 * Maps each upstream Preferences snapshot to the string stored under traktAccessTokenKey and emits
 * it to the caller's collector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesStringFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    override suspend fun collect(
        collector: FlowCollector<String>,
    ) {
        // A missing key becomes an empty string, so collectors never receive null.
        flow.collect { preferences ->
            collector.emit(
                preferences[manager.traktAccessTokenKey].orEmpty(),
            )
        }
    }
}
