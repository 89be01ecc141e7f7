/*
 * Exposes the recommendations notification flag as a Boolean flow; collecting routes every
 * upstream preference snapshot through a NotifyRecommendationsFlowCollector, one Boolean per
 * snapshot.
 */
package com.valreren.app.data.local

class NotifyRecommendationsFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(com.valreren.app.data.local.NotifyRecommendationsFlowCollector(collector, manager))
    }
}
