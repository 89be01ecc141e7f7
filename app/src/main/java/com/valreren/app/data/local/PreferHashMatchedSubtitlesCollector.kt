/*
 * For each Preferences snapshot, emits the stored hash-matched subtitles preference downstream, or
 * true when the manager's key has no stored value in that snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferHashMatchedSubtitlesCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[manager.preferHashMatchedSubtitlesKey] ?: true)
    }
}
