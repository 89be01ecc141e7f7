/*
 * Reads the Boolean under manager.notifyNewEpisodesKey from each Preferences snapshot and emits it
 * downstream. A missing key emits true, so notifications default to on.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class NotifyNewEpisodesCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val notify = value[manager.notifyNewEpisodesKey] ?: true
        downstream.emit(notify)
    }
}
