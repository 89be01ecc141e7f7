package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that transforms Preferences to skip intro mode string
 */
class SkipIntroModeFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<String> {
    /**
     * One skip intro string is emitted per upstream Preferences snapshot; repeats are not dropped,
     * so downstream may see identical values.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SkipIntroModeFlowCollector(collector, manager))
    }
}
