/*
 * Turns a Preferences flow into a String flow: each collect creates a PreferredQualityCollector
 * around the caller's collector and then collects upstream through it, one emission per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferredQualityFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PreferredQualityCollector(collector, manager))
    }
}
