/*
 * Turns a Preferences flow into an Int flow by collecting upstream through a
 * LastVersionCodeCollector, so each snapshot yields one version code.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastVersionCodeFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(LastVersionCodeCollector(collector, manager))
    }
}
