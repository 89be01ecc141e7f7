package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every flow below maps the whole dataStore.data stream, so any edit to any key re-emits on all of
 * them, including unchanged values.
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // Privacy
    private val watchHistoryEnabledKey = booleanPreferencesKey("watch_history_enabled")
    private val hideWatchedContentKey  = booleanPreferencesKey("hide_watched_content")
    private val searchHistoryEnabledKey = booleanPreferencesKey("search_history_enabled")
    private val recentSearchesKey       = stringPreferencesKey("recent_searches")
    private val privateModeKey          = booleanPreferencesKey("private_mode")

    // Notifications
    private val notifyNewEpisodesKey = booleanPreferencesKey("notify_new_episodes")
    private val notifyDebridExpiryKey = booleanPreferencesKey("notify_debrid_expiry")
    private val notifyAddonHealthKey = booleanPreferencesKey("notify_addon_health")
    private val notifyRecommendationsKey = booleanPreferencesKey("notify_recommendations")

    // Addons
    private val addonTimeoutSecondsKey = intPreferencesKey("addon_timeout_seconds")

    // ── Watch history / search history ────────────────────────────────────────

    val watchHistoryEnabled: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[watchHistoryEnabledKey] ?: true }

    /**
     * Defaults apply only while the key is absent; once a setter runs, the stored value wins even
     * if it equals the default.
     */
    val hideWatchedContent: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[hideWatchedContentKey] ?: false }

    val searchHistoryEnabled: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[searchHistoryEnabledKey] ?: true }

    /**
     * A missing or unparsable stored string reads as an empty list rather than failing the flow.
     */
    val recentSearches: Flow<List<String>> = context.dataStore.data
        .map { prefs -> prefs[recentSearchesKey].decodeList() }

    val privateMode: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[privateModeKey] ?: false }

    suspend fun setWatchHistoryEnabled(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[watchHistoryEnabledKey] = value }
    }

    suspend fun setHideWatchedContent(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[hideWatchedContentKey] = value }
    }

    suspend fun setSearchHistoryEnabled(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[searchHistoryEnabledKey] = value }
    }

    /**
     * The list is stored as one JSON string, so the whole list is replaced on each call; order and
     * duplicates are kept as given.
     */
    suspend fun setRecentSearches(value: List<String>) {
        context.dataStore.edit { prefs ->
            val encoded = Json.encodeToString(value)
            prefs[recentSearchesKey] = encoded
        }
    }

    /**
     * Removing the key, rather than storing an empty list, makes the reader fall back to its
     * empty-list default.
     */
    suspend fun clearRecentSearches() {
        context.dataStore.edit { prefs -> prefs.remove(recentSearchesKey) }
    }

    suspend fun setPrivateMode(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[privateModeKey] = value }
    }

    // ── Notifications ─────────────────────────────────────────────────────────

    val notifyNewEpisodes: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[notifyNewEpisodesKey] ?: true }

    val notifyDebridExpiry: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[notifyDebridExpiryKey] ?: true }

    val notifyAddonHealth: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[notifyAddonHealthKey] ?: true }

    val notifyRecommendations: Flow<Boolean> = context.dataStore.data
        .map { prefs -> prefs[notifyRecommendationsKey] ?: true }

    suspend fun setNotifyNewEpisodes(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[notifyNewEpisodesKey] = value }
    }

    suspend fun setNotifyDebridExpiry(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[notifyDebridExpiryKey] = value }
    }

    suspend fun setNotifyAddonHealth(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[notifyAddonHealthKey] = value }
    }

    suspend fun setNotifyRecommendations(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[notifyRecommendationsKey] = value }
    }

    // ── Addons ────────────────────────────────────────────────────────────────

    val addonTimeoutSeconds: Flow<Int> = context.dataStore.data
        .mapNotNull { prefs -> prefs[addonTimeoutSecondsKey] }

}

// ── Private serialisation helpers ─────────────────────────────────────────────

private val prefsJson = Json {
    // ignoreUnknownKeys and encodeDefaults affect only object fields, so for a List<String> they
    // change nothing.
    ignoreUnknownKeys = true
    encodeDefaults = true
}

// Missing or malformed JSON yields an empty list.
private fun String?.decodeList(): List<String> =
    if (this == null) emptyList() else runCatching { prefsJson.decodeFromString<List<String>>(this) }.getOrDefault(emptyList())
