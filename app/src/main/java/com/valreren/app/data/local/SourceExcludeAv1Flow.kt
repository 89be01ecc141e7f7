/*
 * Exposes a preferences flow as a Boolean flow of the AV1 source exclusion setting, read through
 * SourceExcludeAv1Collector.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow wrapper for the AV1 source exclusion setting. */
class SourceExcludeAv1Flow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // An absent key is emitted as false.
        flow.collect(SourceExcludeAv1Collector(collector, manager))
    }
}
