/*
 * Maps each Preferences snapshot to the watch-history flag and passes it to out.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WatchHistoryEnabledCollector(
    private val out: FlowCollector<Boolean>,
    private val pm: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unlike the other flags, a missing key emits true, so an empty store yields true.
        out.emit(value[pm.watchHistoryEnabledKey] ?: true)
    }
}
