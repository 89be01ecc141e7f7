/*
 * Each collect call collects upstream anew and wraps the caller in SubtitleSizeCollector, emitting
 * one Int size per Preferences snapshot.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class SubtitleSizeFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SubtitleSizeCollector(collector, manager))
    }
}
