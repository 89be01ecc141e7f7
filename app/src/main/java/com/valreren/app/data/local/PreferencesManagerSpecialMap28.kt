package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ====================
// Source Settings
// ====================

class PreferencesManagerSpecialMap28(
    private val `$this$map`: Flow<Preferences>,
    private val `this$0`: PreferencesManager,
) : Flow<String> {
    /**
     * Each collection subscribes afresh; one String per upstream Preferences snapshot is emitted,
     * in order, without filtering repeats.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        `$this$map`.collect(PreferencesManagerSpecialMap28Collector(collector, `this$0`))
    }
}
