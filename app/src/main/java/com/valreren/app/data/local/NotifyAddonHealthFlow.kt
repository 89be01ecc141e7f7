/*
 * Exposes the addon-health notification flag as a Boolean flow; collecting subscribes upstream
 * with a NotifyAddonHealthFlowCollector, producing one value per upstream preference snapshot.
 */
package com.valreren.app.data.local

class NotifyAddonHealthFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(com.valreren.app.data.local.NotifyAddonHealthFlowCollector(collector, manager))
    }
}
