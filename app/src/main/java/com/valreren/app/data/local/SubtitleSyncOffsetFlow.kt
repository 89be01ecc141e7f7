/*
 * Turns a stream of preference snapshots into subtitle sync offset integers, one per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleSyncOffsetFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Repeated equal offsets are passed through; no deduplication happens here.
        flow.collect(SubtitleSyncOffsetFlowCollector(collector, manager))
    }
}
