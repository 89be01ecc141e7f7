/*
 * Turns a Preferences flow into a Boolean flow: each collect call wraps the caller's collector in
 * a ShowTraktRowsCollector and collects upstream through it.
 */
package com.valreren.app.data.local

class ShowTraktRowsFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: PreferencesManager) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(ShowTraktRowsCollector(collector, manager))
    }
}
