/*
 * Turns a Preferences flow into a Boolean safe-mode flow: each collect call wraps its collector in
 * a new SafeModeCollector and collects upstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SafeModeFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        flow.collect(SafeModeCollector(collector, manager))
    }
}
