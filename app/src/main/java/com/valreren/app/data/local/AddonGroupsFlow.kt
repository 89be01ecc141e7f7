/*
 * Exposes a Preferences flow as a string flow: each collect call collects upstream through an
 * AddonGroupsCollector, so every snapshot yields one addon-groups value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AddonGroupsFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(AddonGroupsCollector(collector, manager))
    }
}
