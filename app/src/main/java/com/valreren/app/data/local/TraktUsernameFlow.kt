/*
 * Exposes the Trakt username as a flow over upstream Preferences; collecting it subscribes a fresh
 * TraktUsernameCollector that writes into the caller's collector, so each collector gets its own
 * pass.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects the upstream Preferences and re-emits them through the username collector;
 * the collector cast is unchecked but only strings or null pass through.
 */
class TraktUsernameFlow(private val upstream: Flow<Preferences>,private val manager: PreferencesManager) : Flow<String> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun collect(collector: FlowCollector<String>) {
     val result = upstream.collect(TraktUsernameCollector<Preferences>(collector as FlowCollector<Any?>, manager))
    return result
  }
}
