/*
 * Maps each preferences snapshot to the poster shape string and forwards it downstream.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Maps preferences to a poster shape string. */
class PosterShapeCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key falls back to "poster".
        collector.emit(value[manager.posterShapeKey] ?: "poster")
    }
}
