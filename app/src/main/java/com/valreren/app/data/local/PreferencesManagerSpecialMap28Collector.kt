package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap28Collector(private val `$collector`: FlowCollector<String>, private val `this$0`: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[`this$0`.sourceModeKey]
        // An absent key reads as "simple"; any stored string, even empty, is emitted as is.
        `$collector`.emit(v ?: "simple")
    }
}
