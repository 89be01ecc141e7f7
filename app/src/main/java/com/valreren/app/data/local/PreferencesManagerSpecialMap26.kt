package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap26(private val `$this$map`: Flow<Preferences>, private val `this$0`: PreferencesManager) :
    Flow<Int> {
    /**
     * Each collection subscribes afresh; one Int is emitted per upstream Preferences snapshot, in
     * order, with no deduplication.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        `$this$map`.collect(PreferencesManagerSpecialMap26Collector(collector, `this$0`))
    }
}
