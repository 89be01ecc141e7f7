/*
 * Wraps a preferences flow so collectors see only the external-player default, through
 * ExternalPlayerDefaultCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExternalPlayerDefaultFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // The manager is only passed along here; the key lookup happens in the collector.
        upstream.collect(ExternalPlayerDefaultCollector(collector, manager))
    }
}
