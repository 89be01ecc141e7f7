package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that transforms Preferences to autoplay previews enabled boolean
 */
class AutoplayPreviewsFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    /**
     * Collecting starts a new upstream collection; each Preferences emission is mapped to one
     * Boolean, with no filtering of repeats.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AutoplayPreviewsFlowCollector(collector, manager))
    }
}
