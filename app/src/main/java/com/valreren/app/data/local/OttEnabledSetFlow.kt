/*
 * Turns a preferences flow into a flow of string sets by collecting it through
 * OttEnabledSetCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OttEnabledSetFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Nothing is cached here, so each collect reads from the upstream afresh.
        upstream.collect(OttEnabledSetCollector(collector, manager))
    }
}
