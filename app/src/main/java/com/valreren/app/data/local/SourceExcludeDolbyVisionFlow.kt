/*
 * Exposes the Dolby Vision exclusion flag as a cold flow: each collect subscribes to the
 * preference stream anew and maps every snapshot through SourceExcludeDolbyVisionCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SourceExcludeDolbyVisionFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SourceExcludeDolbyVisionCollector(collector, manager))
    }
}
