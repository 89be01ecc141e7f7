/*
 * Turns a stream of preference snapshots into subtitle encoding strings, emitting one value for
 * every snapshot upstream.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleEncodingFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Upstream is collected only when this is collected.
        flow.collect(SubtitleEncodingFlowCollector(collector, manager))
    }
}
