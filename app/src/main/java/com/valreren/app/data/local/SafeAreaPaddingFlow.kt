/*
 * Exposes a Preferences flow as a String flow: each collect wraps the caller's collector in a
 * SafeAreaPaddingCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SafeAreaPaddingFlow(
    private val source: Flow<Preferences>,
    private val pm: PreferencesManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Nothing is read from source until a caller collects, and each caller gets its own
        // collector.
        source.collect(SafeAreaPaddingCollector(collector, pm))
    }
}
