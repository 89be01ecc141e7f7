/*
 * Turns each preferences snapshot into the ordered home catalog key list for the downstream
 * collector.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Maps preferences to a home catalog order list. */
class HomeCatalogOrderCollector(
    private val collector: FlowCollector<List<String>>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val packed = value[manager.homeCatalogOrderKeysKey]
        // Missing or blank gives an empty list; blank pieces are dropped, other keys keep stored
        // order.
        val keys = if (packed.isNullOrBlank()) emptyList() else packed.split("\u001F").filter { it.isNotBlank() }
        collector.emit(keys)
    }
}
