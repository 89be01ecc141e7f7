package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap24Collector(private val `$collector`: FlowCollector<String?>, private val `this$0`: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The skip-recap mode as stored; an absent key is emitted as null.
        `$collector`.emit(value[`this$0`.skipRecapModeKey])
    }
}
