/*
 * Maps each Preferences snapshot to the hide-watched-content flag and passes it to out.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class HideWatchedContentCollector(
    private val out: FlowCollector<Boolean>,
    private val pm: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key emits false.
        out.emit(value[pm.hideWatchedContentKey] ?: false)
    }
}
