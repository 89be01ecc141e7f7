/*
 * Passes each Preferences snapshot downstream as the Boolean stored under showRatingsOnCardsKey.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowRatingsOnCardsCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Falls back to true when the key has never been written.
        val show = value[manager.showRatingsOnCardsKey] ?: true
        collector.emit(show)
    }
}
