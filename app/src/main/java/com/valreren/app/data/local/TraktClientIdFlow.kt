/*
 * Adapts a Preferences flow into the Trakt client id flow; collecting it casts the caller's
 * collector to accept Any? and subscribes the upstream with a TraktClientIdCollector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper for the client id collector; each upstream Preferences change triggers a fresh read
 * of the encrypted store as well.
 */
class TraktClientIdFlow(private val upstream: Flow<Preferences>,private val manager: PreferencesManager) : Flow<String> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun collect(collector: FlowCollector<String>) {
     val result = upstream.collect(TraktClientIdCollector<Preferences>(collector as FlowCollector<Any?>, manager))
    return result
  }
}
