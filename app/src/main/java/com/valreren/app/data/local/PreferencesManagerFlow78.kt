package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold Flow<Int> that re-emits each preferences snapshot through
 * PreferencesManagerFlow78Collector, one upstream collection per collect call.
 */
class PreferencesManagerFlow78(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(PreferencesManagerFlow78Collector(collector, manager))
    }
}
