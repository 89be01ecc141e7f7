package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap25Collector(private val `$collector`: FlowCollector<Boolean>, private val `this$0`: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as false, so skipping credits stays off until explicitly stored.
        val v = value[`this$0`.skipCreditsKey] ?: false
        `$collector`.emit(v)
    }
}
