/*
 * Presents a Preferences flow as a flow of subtitle language strings.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubtitleLanguageFlow(private val flow: Flow<Preferences>, private val manager: PreferencesManager) :
    Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect subscribes through a new SubtitleLanguageCollector around the caller's
        // collector.
        flow.collect(SubtitleLanguageCollector(collector, manager))
    }
}
