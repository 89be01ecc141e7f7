/*
 * Presents a Preferences flow as a Boolean flow of the showDebridBadgeKey setting.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowDebridBadgeFlow(private val flow: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect subscribes through a new ShowDebridBadgeCollector around the caller's
        // collector.
        flow.collect(ShowDebridBadgeCollector(collector, manager))
    }
}
