/*
 * Exposes a preferences flow as a Boolean flow, routing each snapshot through an
 * AutoFallbackCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoFallbackFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Completion or failure of the upstream ends this collection the same way.
        upstream.collect(AutoFallbackCollector(collector, manager))
    }
}
