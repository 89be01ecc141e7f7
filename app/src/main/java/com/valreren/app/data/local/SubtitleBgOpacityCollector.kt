/*
 * Emits the subtitle background opacity string for each preference snapshot, substituting "semi"
 * when the manager's key holds no value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SubtitleBgOpacityCollector(
    private val downstream: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val s = value[manager.subtitleBgOpacityKey] ?: "semi"
        downstream.emit(s)
    }
}
