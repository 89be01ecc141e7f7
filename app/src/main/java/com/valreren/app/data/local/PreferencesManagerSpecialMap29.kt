package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap29(
    private val `$this$map`: Flow<Preferences>,
    private val `this$0`: PreferencesManager,
) : Flow<Boolean> {
    /**
     * Each collection subscribes afresh; one Boolean is emitted per upstream snapshot, preserving
     * order and repeats.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        `$this$map`.collect(PreferencesManagerSpecialMap29Collector(collector, `this$0`))
    }
}
