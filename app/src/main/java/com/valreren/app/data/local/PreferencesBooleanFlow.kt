/*
 * Converts a Preferences flow into a Boolean flow by passing upstream collection to a
 * PreferencesBooleanCollector, which is built around the caller's collector on each collect call.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesBooleanFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PreferencesBooleanCollector(collector, manager))
    }
}
