/*
 * Presents a Preferences flow as a Boolean flow, and each collect call starts a fresh collection
 * of the upstream flow.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FallbackToFreeFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every upstream snapshot goes through FallbackToFreeCollector, which reads the key.
        flow.collect(FallbackToFreeCollector<Preferences>(collector, manager))
    }
}
