package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ====================
// Credits / Intro Settings
// ====================

class PreferencesManagerSpecialMap25(private val `$this$map`: Flow<Preferences>, private val `this$0`: PreferencesManager) :
    Flow<Boolean> {
    /**
     * Each collection subscribes to the upstream preferences afresh; emits one Boolean per
     * upstream Preferences snapshot, in the same order.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        `$this$map`.collect(PreferencesManagerSpecialMap25Collector(collector, `this$0`))
    }
}
