package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Maps preferences to a boolean for source AV1 exclusion. */
class SourceExcludeAv1Collector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    /**
     * A missing key maps to false, so AV1 sources stay included until the setting is written.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.sourceExcludeAv1Key] ?: false)
    }
}
