package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap27(private val `$this$map`: Flow<Preferences>, private val `this$0`: PreferencesManager) :
    Flow<String> {
    /**
     * Each collection subscribes afresh; one String is emitted per upstream snapshot, so repeated
     * identical values are not suppressed.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        `$this$map`.collect(PreferencesManagerSpecialMap27Collector(collector, `this$0`))
    }
}
