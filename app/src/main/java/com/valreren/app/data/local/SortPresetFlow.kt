/*
 * Maps each Preferences snapshot from upstream to the stored sort preset, emitting "recommended"
 * whenever the key is absent.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Emits the stored sort preset key, defaulting to "recommended".
 */
class SortPresetFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    /**
     * Every collect call starts a fresh collection of upstream, so separate collectors do not
     * share emissions.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.map { prefs -> prefs[manager.sortPresetKey] ?: "recommended" }
            .collect(collector)
    }
}
