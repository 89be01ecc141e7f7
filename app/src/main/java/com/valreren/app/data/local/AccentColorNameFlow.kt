/*
 * Turns a preferences flow into a string flow by collecting it through an
 * AccentColorNameCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccentColorNameFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Every collect starts its own upstream collection, and a slow downstream suspends the
        // upstream.
        upstream.collect(AccentColorNameCollector(collector, manager))
    }
}
