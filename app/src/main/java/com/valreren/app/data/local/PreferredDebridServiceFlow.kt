/*
 * Turns a Preferences flow into a Flow<String> of the preferred debrid service: each collection
 * subscribes the upstream with a PreferredDebridServiceCollector feeding the caller's collector
 * directly.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferredDebridServiceFlow(private val upstream: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<String> {
    /**
     * Each collection subscribes afresh; one String is emitted per upstream snapshot, so repeated
     * identical values are not suppressed.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PreferredDebridServiceCollector(collector, manager))
    }
}
