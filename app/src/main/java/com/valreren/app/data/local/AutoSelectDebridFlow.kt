/*
 * Exposes a Preferences flow as a Boolean flow: each collect call wraps its collector in a new
 * AutoSelectDebridCollector and collects upstream through it.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoSelectDebridFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        flow.collect(AutoSelectDebridCollector(collector, manager))
    }
}
