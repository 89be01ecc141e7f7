/*
 * Adapts a Preferences flow into an Int flow of cache-size limits by collecting upstream through a
 * MaxCacheSizeCollector that is built anew on each collect call.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MaxCacheSizeFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(MaxCacheSizeCollector(collector, manager))
    }
}
