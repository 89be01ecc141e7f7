/*
 * Wraps a Preferences flow as a Flow<String> of the source mode; every collection hands the
 * upstream a new SourceModeCollector tied to the caller's collector and the manager's key.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ====================
// Source Settings
// ====================

class SourceModeFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    /**
     * Each collection subscribes afresh; one String per upstream Preferences snapshot is emitted,
     * in order, without filtering repeats.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SourceModeCollector(collector, manager))
    }
}
