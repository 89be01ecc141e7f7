/*
 * Wraps a Preferences flow as a Boolean flow; collecting it collects the upstream through a
 * ColorBlindModeCollector, giving one flag per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ColorBlindModeFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(ColorBlindModeCollector(collector, manager))
    }
}
