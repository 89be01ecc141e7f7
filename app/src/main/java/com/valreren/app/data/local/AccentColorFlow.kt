/*
 * Turns a Preferences stream into an accent color stream: each collection subscribes upstream
 * through an AccentColorFlowCollector that maps every snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that transforms Preferences to accent color
 */
class AccentColorFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each upstream snapshot yields one emission, so changes to other keys re-emit an
        // unchanged color.
        upstream.collect(AccentColorFlowCollector(collector, manager))
    }
}
