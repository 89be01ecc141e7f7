/*
 * Turns a Preferences flow into a plan flow: every collection subscribes the upstream with a new
 * TraktPlanCollector that emits into the caller's widened collector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper for the plan collector; the unchecked cast widens the collector so the plan string
 * can be emitted as Any?.
 */
class TraktPlanFlow(private val upstream: Flow<Preferences>,private val manager: PreferencesManager) : Flow<String> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun collect(collector: FlowCollector<String>) {
     val result = upstream.collect(TraktPlanCollector<Preferences>(collector as FlowCollector<Any?>, manager))
    return result
  }
}
