/*
 * Turns a Preferences flow into the TMDB key flow: collecting it widens the caller's collector to
 * Any? and subscribes the upstream with a TmdbApiKeyCollector writing into it.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper for the TMDB key collector; the unchecked cast lets the possibly null string flow
 * through an Any? collector.
 */
class TmdbApiKeyFlow(private val upstream: Flow<Preferences>,private val manager: PreferencesManager) : Flow<String> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun collect(collector: FlowCollector<String>) {
     val result = upstream.collect(TmdbApiKeyCollector<Preferences>(collector as FlowCollector<Any?>, manager))
    return result
  }
}
