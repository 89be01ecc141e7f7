/*
 * Exposes a preferences flow as a flow of poster shape strings, resolved per snapshot by
 * PosterShapeCollector.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow wrapper for poster shape preferences. */
class PosterShapeFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each emitted snapshot produces one string downstream.
        flow.collect(PosterShapeCollector(collector, manager))
    }
}
