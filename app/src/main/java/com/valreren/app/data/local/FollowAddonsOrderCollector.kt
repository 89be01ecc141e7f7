package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Maps preferences to a boolean for follow addon ordering. */
class FollowAddonsOrderCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key maps to false, so addon ordering is not followed until the setting is
        // written.
        collector.emit(value[manager.followAddonsOrderKey] ?: false)
    }
}
