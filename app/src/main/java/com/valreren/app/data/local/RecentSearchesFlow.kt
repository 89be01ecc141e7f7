/*
 * Each collect call collects upstream anew and wraps the caller in RecentSearchesCollector,
 * emitting one decoded search list per Preferences snapshot.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class RecentSearchesFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(RecentSearchesCollector(collector, manager))
    }
}
