/*
 * Turns a Preferences flow into a String flow: each collect call wraps the caller's collector in a
 * HomeSourceFilterCollector and collects upstream through it.
 */
package com.valreren.app.data.local

class HomeSourceFilterFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: PreferencesManager) : kotlinx.coroutines.flow.Flow<String> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) {
        upstream.collect(HomeSourceFilterCollector(collector, manager))
    }
}
