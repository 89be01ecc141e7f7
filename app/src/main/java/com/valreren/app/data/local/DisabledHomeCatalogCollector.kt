/*
 * Turns each preferences snapshot into the disabled home catalog key list for the downstream
 * collector.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Maps preferences to a disabled home catalog list. */
class DisabledHomeCatalogCollector(
    private val collector: FlowCollector<List<String>>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val packed = value[manager.disabledHomeCatalogKeysKey]
        // Missing or blank gives an empty list; empty pieces from doubled separators are dropped.
        val keys = if (packed.isNullOrBlank()) emptyList() else packed.split("\u001F").filter { it.isNotBlank() }
        collector.emit(keys)
    }
}
