/*
 * Exposes the minimum size setting as a cold nullable-Double flow; each collect re-subscribes
 * upstream and converts snapshots through SourceMinSizeGbCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SourceMinSizeGbFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Double?> {
    override suspend fun collect(collector: FlowCollector<Double?>) {
        upstream.collect(SourceMinSizeGbCollector(collector, manager))
    }
}
