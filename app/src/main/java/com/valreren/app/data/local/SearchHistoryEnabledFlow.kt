/*
 * Each collect call collects upstream anew and wraps the caller in SearchHistoryEnabledCollector,
 * turning a Preferences stream into a Boolean stream with one value per snapshot.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class SearchHistoryEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SearchHistoryEnabledCollector(collector, manager))
    }
}
