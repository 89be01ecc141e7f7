/*
 * Exposes the stored skip-recap mode as a Flow<String?>, null when unset, by subscribing the
 * upstream Preferences flow with a SkipRecapModeOrNullCollector bound to the caller's collector
 * and the shared manager.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: nothing is read until collected, and each collector starts its own pass over the
 * upstream preferences.
 */
class SkipRecapModeOrNullFlow(private val upstream: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Every upstream emission is forwarded through the collector, so cancellation and upstream
        // errors propagate unchanged to the caller.
        upstream.collect(SkipRecapModeOrNullCollector(collector, manager))
    }
}
