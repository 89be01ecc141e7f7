/*
 * Turns a stream of preference snapshots into theme mode strings, one per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ThemeFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // A fresh ThemeFlowCollector wraps each downstream collector.
        flow.collect(ThemeFlowCollector(collector, manager))
    }
}
