/*
 * Forwards the Trakt username from each Preferences snapshot, looked up with the manager's key, to
 * the downstream collector; one value, null included, goes out per snapshot.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each DataStore Preferences snapshot to the stored Trakt username; emits null when the key
 * is absent.
 */
class TraktUsernameCollector<T>(private val downstream: FlowCollector<Any?>,private val manager: PreferencesManager) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
     val preferences = value as Preferences
    val result = downstream.emit(preferences[manager.traktUsernameKey])
    return result
  }
}
