/*
 * Wraps each caller's collector in a PreferHashMatchedSubtitlesCollector and collects upstream
 * through it, so every Preferences update becomes exactly one Boolean emission sent downstream to
 * that caller.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferHashMatchedSubtitlesFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PreferHashMatchedSubtitlesCollector(collector, manager))
    }
}
