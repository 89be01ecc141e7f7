/*
 * Supplies the Trakt client secret once per Preferences snapshot, reading the encrypted
 * preferences anew before falling back to the DataStore.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the Trakt client secret, preferring the encrypted store and falling back to the plain
 * DataStore key when the encrypted entry is missing.
 */
class TraktClientSecretCollector<T>(private val downstream: FlowCollector<Any?>,private val manager: PreferencesManager) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
     // The cast assumes the upstream emits only Preferences; anything else throws
     // ClassCastException before either store is read.
     val preferences = value as Preferences
    val result = downstream.emit(manager.encryptedPrefs.getString("trakt_client_secret", null) ?: preferences[stringPreferencesKey("trakt_client_secret")])
    return result
  }
}
