/*
 * Presents a Preferences flow as a flow of card size strings.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardSizeFlow(private val flow: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect subscribes to the source through a new CardSizeCollector that wraps the
        // caller's collector.
        flow.collect(CardSizeCollector(collector, manager))
    }
}
