/*
 * Exposes a preferences flow as a flow of home catalog order keys, decoding each snapshot through
 * HomeCatalogOrderCollector.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow wrapper for home catalog order keys. */
class HomeCatalogOrderFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Every collect starts a new source collection.
        flow.collect(HomeCatalogOrderCollector(collector, manager))
    }
}
