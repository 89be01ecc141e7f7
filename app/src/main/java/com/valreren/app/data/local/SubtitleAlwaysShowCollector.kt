/*
 * Forwards the subtitleAlwaysShowKey value from each Preferences snapshot to the wrapped Boolean
 * collector, emitting false whenever the key is unset.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleAlwaysShowCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.subtitleAlwaysShowKey] ?: false)
    }
}
