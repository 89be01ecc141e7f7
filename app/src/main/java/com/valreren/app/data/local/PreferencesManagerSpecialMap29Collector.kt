package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesManagerSpecialMap29Collector(private val `$collector`: FlowCollector<Boolean>, private val `this$0`: PreferencesManager) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Defaults to true when unset, unlike the credits flag, so only an explicit false disables
        // it.
        val v = value[`this$0`.preferDebridCachedKey] ?: true
        `$collector`.emit(v)
    }
}
