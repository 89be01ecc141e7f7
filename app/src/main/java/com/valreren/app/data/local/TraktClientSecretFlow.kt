/*
 * Exposes the Trakt client secret as a flow over upstream Preferences: each collection widens the
 * caller's collector to Any? and subscribes a fresh TraktClientSecretCollector bound to the
 * manager.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper for the client secret collector; changes made only in the encrypted store are not
 * observed until Preferences emit again.
 */
class TraktClientSecretFlow(private val upstream: Flow<Preferences>,private val manager: PreferencesManager) : Flow<String> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun collect(collector: FlowCollector<String>) {
     val result = upstream.collect(TraktClientSecretCollector<Preferences>(collector as FlowCollector<Any?>, manager))
    return result
  }
}
