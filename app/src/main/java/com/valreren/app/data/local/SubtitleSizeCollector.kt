/*
 * Reads the Int under manager.subtitleSizeKey from each Preferences snapshot and emits it
 * downstream. A missing key emits 24 as the default size.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

internal class SubtitleSizeCollector(
    private val downstream: FlowCollector<Int>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val size = value[manager.subtitleSizeKey] ?: 24
        downstream.emit(size)
    }
}
