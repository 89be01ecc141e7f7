/*
 * Keeps the debrid on/off switch in its own preferences file, apart from other settings. Reads
 * arrive as a flow, and writes go through a suspending edit.
 */
package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one DataStore per process for this file name, so every instance shares it.
 */
private val Context.debridSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "debrid_settings")

/**
 * The debrid settings store handed to the debrid settings screen.
 */
@Singleton
class DebridSettingsDataStore @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    private val enabledKey = booleanPreferencesKey("debrid_enabled")

    // With no saved value the store reports true, so debrid counts as enabled until it is switched
    // off.
    val enabled: Flow<Boolean> = context.debridSettingsDataStore.data.map { it[enabledKey] ?: true }

    suspend fun setEnabled(enabled: Boolean) {
        context.debridSettingsDataStore.edit { it[enabledKey] = enabled }
    }
}
