/*
 * Wraps a Preferences flow as a Flow<Boolean> of the prefer-cached-debrid flag; on collection a
 * PreferDebridCachedCollector is subscribed upstream, tied to the caller's collector and the
 * manager's key.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferDebridCachedFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    /**
     * Each collection subscribes afresh; one Boolean is emitted per upstream snapshot, preserving
     * order and repeats.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PreferDebridCachedCollector(collector, manager))
    }
}
