package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: nothing is read until collected, and each collector starts its own pass over the
 * upstream preferences.
 */
class PreferencesManagerSpecialMap24(private val `$this$map`: Flow<Preferences>, private val `this$0`: PreferencesManager) :
    Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Every upstream emission is forwarded through the collector, so cancellation and upstream
        // errors propagate unchanged to the caller.
        `$this$map`.collect(PreferencesManagerSpecialMap24Collector(collector, `this$0`))
    }
}
