/*
 * Exposes a Preferences flow as a Boolean flow: each collect wraps the caller's collector in a
 * HideWatchedContentCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HideWatchedContentFlow(
    private val source: Flow<Preferences>,
    private val pm: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing is read from source until a caller collects, and each caller gets its own
        // collector.
        source.collect(HideWatchedContentCollector(collector, pm))
    }
}
