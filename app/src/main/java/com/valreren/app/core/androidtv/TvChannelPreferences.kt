/*
 * Stores two facts about the home-screen channel in a preferences DataStore: whether the user
 * wants it, and the id of the channel created. Reads take the stored value once, and writes go
 * through DataStore's edit.
 */
package com.valreren.app.core.androidtv

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one DataStore per file name, so every instance shares this file.
 */
internal val Context.tvChannelDataStore: DataStore<Preferences> by preferencesDataStore(name = "tv_channel_prefs")

/**
 * What the app remembers about its home-screen channel: the TvProvider id of the channel it
 * created, and whether the user wants the channel at all.
 */
@Singleton
class TvChannelPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val channelIdKey = longPreferencesKey("continue_watching_channel_id")
    private val enabledKey = booleanPreferencesKey("channel_enabled")

    // An absent key reads as true, so the channel is on until the user turns it off.
    val enabled: Flow<Boolean> = context.tvChannelDataStore.data.map { it[enabledKey] ?: true }

    suspend fun isEnabled(): Boolean = enabled.first()

    suspend fun setEnabled(value: Boolean) {
        context.tvChannelDataStore.edit { it[enabledKey] = value }
    }

    // Null when no id was ever stored or it was cleared.
    suspend fun getChannelId(): Long? = context.tvChannelDataStore.data.first()[channelIdKey]

    suspend fun setChannelId(id: Long) {
        context.tvChannelDataStore.edit { it[channelIdKey] = id }
    }

    // Removing the key makes the next getChannelId return null.
    suspend fun clearChannelId() {
        context.tvChannelDataStore.edit { it.remove(channelIdKey) }
    }
}
