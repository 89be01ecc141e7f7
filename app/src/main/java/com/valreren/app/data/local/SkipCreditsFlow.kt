/*
 * Presents the skip-credits setting as a Flow<Boolean>: collecting it subscribes the upstream
 * Preferences flow with a SkipCreditsCollector that feeds the caller's collector and reads keys
 * from the shared manager.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ====================
// Credits / Intro Settings
// ====================

class SkipCreditsFlow(private val upstream: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<Boolean> {
    /**
     * Each collection subscribes to the upstream preferences afresh; emits one Boolean per
     * upstream Preferences snapshot, in the same order.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SkipCreditsCollector(collector, manager))
    }
}
