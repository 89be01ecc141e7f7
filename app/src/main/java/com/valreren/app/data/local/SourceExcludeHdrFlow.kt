/*
 * Exposes the HDR exclusion flag as a cold flow; every collect starts its own upstream
 * subscription wrapped in a new SourceExcludeHdrCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SourceExcludeHdrFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SourceExcludeHdrCollector(collector, manager))
    }
}
