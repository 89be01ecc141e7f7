/*
 * Maps each Preferences snapshot to the safe-area padding string and passes it to out.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SafeAreaPaddingCollector(
    private val out: FlowCollector<String>,
    private val pm: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without the key emits "default".
        out.emit(value[pm.safeAreaPaddingKey] ?: "default")
    }
}
