/*
 * Maps each Preferences snapshot to the value under pm.reduceMotionKey and passes it to out.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReduceMotionCollector43(
    private val out: FlowCollector<Boolean>,
    private val pm: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Same key and default as ReduceMotionCollector, so a missing key emits false.
        out.emit(value[pm.reduceMotionKey] ?: false)
    }
}
