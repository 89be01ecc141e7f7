package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that transforms Preferences to trailer preview delay in seconds
 */
class TrailerPreviewDelayFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {
    /**
     * Every Preferences emission upstream becomes one delay value downstream; unchanged delays are
     * still re-emitted when other keys change.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(TrailerPreviewDelayFlowCollector(collector, manager))
    }
}
