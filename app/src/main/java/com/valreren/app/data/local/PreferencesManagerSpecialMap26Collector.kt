package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap26Collector(private val `$collector`: FlowCollector<Int>, private val `this$0`: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields 10; a stored value, including zero or negative, passes through
        // unchanged.
        val v = value[`this$0`.nextEpisodeCountdownKey] ?: 10
        `$collector`.emit(v)
    }
}
