/*
 * Reads the Trakt plan from each Preferences snapshot with the manager's key and sends it
 * downstream; only an absent key takes the fallback, so a stored empty string passes through.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the Trakt plan, falling back to "free" so downstream never
 * sees null.
 */
class TraktPlanCollector<T>(private val downstream: FlowCollector<Any?>,private val manager: PreferencesManager) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
     val preferences = value as Preferences
    val result = downstream.emit(preferences[manager.traktPlanKey] ?: "free")
    return result
  }
}
