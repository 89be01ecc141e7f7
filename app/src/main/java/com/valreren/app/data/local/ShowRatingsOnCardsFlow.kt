/*
 * Presents a Preferences flow as a Boolean flow of the showRatingsOnCardsKey setting.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowRatingsOnCardsFlow(private val flow: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect subscribes through a new ShowRatingsOnCardsCollector around the caller's
        // collector.
        flow.collect(ShowRatingsOnCardsCollector(collector, manager))
    }
}
