package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Emits the set of tags the user wants to exclude. Defaults to CAM, TS and HDCAM.
 */
class SourceExcludedTagsFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager,
) : Flow<Set<String>> {
    /**
     * The default applies only when the key is absent. A stored empty set stays empty, so clearing
     * every exclusion does not restore CAM, TS and HDCAM.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.map { prefs -> prefs[manager.sourceExcludedTagsKey] ?: setOf("CAM", "TS", "HDCAM") }
            .collect(collector)
    }
}
