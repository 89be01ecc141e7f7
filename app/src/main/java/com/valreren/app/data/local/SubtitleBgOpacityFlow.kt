/*
 * Exposes subtitle background opacity as a cold string flow; each collect opens a new upstream
 * subscription that passes snapshots through SubtitleBgOpacityCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubtitleBgOpacityFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SubtitleBgOpacityCollector(collector, manager))
    }
}
