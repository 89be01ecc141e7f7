/*
 * Exposes a Preferences flow as a String flow: each collect wraps the caller's collector in a
 * FontSizeCollector and runs it over source.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FontSizeFlow(
    private val source: Flow<Preferences>,
    private val pm: PreferencesManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Suspends until source finishes, and any error from source reaches the caller.
        source.collect(FontSizeCollector(collector, pm))
    }
}
