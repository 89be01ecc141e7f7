/*
 * Exposes the debrid-expiry notification flag as a Boolean flow; each collect wraps the caller's
 * collector in a NotifyDebridExpiryFlowCollector and collects upstream through it.
 */
package com.valreren.app.data.local

class NotifyDebridExpiryFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(com.valreren.app.data.local.NotifyDebridExpiryFlowCollector(collector, manager))
    }
}
