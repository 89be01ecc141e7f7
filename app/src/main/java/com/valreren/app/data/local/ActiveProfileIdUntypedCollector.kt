/*
 * Untyped counterpart of ActiveProfileIdCollector for a Flow<Any?> pipeline. Every value it
 * receives must be Preferences, because the cast throws ClassCastException for anything else.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the active profile id, defaulting to 0 when no profile is
 * stored.
 */
class ActiveProfileIdUntypedCollector<T>(private val downstream: FlowCollector<Any?>,private val manager: PreferencesManager) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
     val preferences = value as Preferences
    val result = downstream.emit(preferences[manager.activeProfileIdKey] ?: 0)
    return result
  }
}
