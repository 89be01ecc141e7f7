package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap27Collector(private val `$collector`: FlowCollector<String>, private val `this$0`: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[`this$0`.preferredDebridServiceKey]
        // An absent key falls back to "real_debrid", so collectors never receive null from this
        // flow.
        `$collector`.emit(v ?: "real_debrid")
    }
}
