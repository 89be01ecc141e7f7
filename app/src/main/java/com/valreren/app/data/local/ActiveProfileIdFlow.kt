/*
 * Derives the active profile id without flow operators. collect wraps the caller's collector in an
 * ActiveProfileIdCollector and runs the upstream collection in the caller's coroutine, so
 * emissions and cancellation follow that collector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold Flow<Int> that re-emits each preferences snapshot through
 * ActiveProfileIdCollector, one upstream collection per collect call.
 */
class ActiveProfileIdFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(ActiveProfileIdCollector(collector, manager))
    }
}
