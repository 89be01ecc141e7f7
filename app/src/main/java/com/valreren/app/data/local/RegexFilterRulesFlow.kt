/*
 * Presents a Preferences flow as a flow of rule maps; each collect call routes upstream snapshots
 * through a RegexFilterRulesCollector, producing one map per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RegexFilterRulesFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Map<String, String>> {
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        flow.collect(RegexFilterRulesCollector(collector, manager))
    }
}
