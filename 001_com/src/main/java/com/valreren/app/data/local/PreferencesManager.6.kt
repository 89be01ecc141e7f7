package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One instance per app, so all readers and writers share the same context.dataStore.
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private val SOURCE_MODE = stringPreferencesKey("source_mode")
        private val PREFER_DEBRID_CACHED = booleanPreferencesKey("prefer_debrid_cached")
        private val AUTO_FALLBACK_ON_FAILURE = booleanPreferencesKey("auto_fallback_on_failure")
        private val EXTERNAL_PLAYER_DEFAULT = stringPreferencesKey("external_player_default")
        private val PLAYBACK_SPEED_MEMORY = booleanPreferencesKey("playback_speed_memory")
        private val OTT_ENABLED_PROVIDERS = stringSetPreferencesKey("ott_enabled_providers")

        // Home screen
        /** Ordered list of content-row ids joined with the unit separator (U+001F). */
        private val ROW_ORDER = stringPreferencesKey("home_row_order")
        private val SHOW_TRAKT_ROWS = booleanPreferencesKey("show_trakt_rows")
        private val SHOW_GENRE_ROWS = booleanPreferencesKey("show_genre_rows")
        private val HOME_SOURCE_FILTER = stringPreferencesKey("home_source_filter")
    }

    /**
     * Each flow falls back to its default while the key is unset. Writing the default value
     * explicitly reads the same but stores the key.
     */
    val sourceMode: Flow<String> = context.dataStore.data.map { it[SOURCE_MODE] ?: "auto" }
    val preferDebridCached: Flow<Boolean> =
        context.dataStore.data.map { it[PREFER_DEBRID_CACHED] ?: true }
    val autoFallbackOnFailure: Flow<Boolean> =
        context.dataStore.data.map { it[AUTO_FALLBACK_ON_FAILURE] ?: true }
    val externalPlayerDefault: Flow<String> =
        context.dataStore.data.map { it[EXTERNAL_PLAYER_DEFAULT] ?: "mx_player" }
    val playbackSpeedMemory: Flow<Boolean> =
        context.dataStore.data.map { it[PLAYBACK_SPEED_MEMORY] ?: true }

    /**
     * Until a provider is first toggled, nothing is stored and every listed provider counts as
     * enabled.
     */
    val ottEnabledSet: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[OTT_ENABLED_PROVIDERS] ?: setOf("netflix", "prime", "max", "disney", "hulu", "apple", "paramount", "peacock")
    }
    /** Ordered row ids shown on Home. Defaults to the full ordered list. */
    val rowOrder: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[ROW_ORDER]?.split("\u001F")?.filter { it.isNotEmpty() } ?: DEFAULT_ROW_ORDER
    }

    val showTraktRows: Flow<Boolean> = context.dataStore.data.map { it[SHOW_TRAKT_ROWS] ?: true }
    val showGenreRows: Flow<Boolean> = context.dataStore.data.map { it[SHOW_GENRE_ROWS] ?: true }
    val homeSourceFilter: Flow<String> = context.dataStore.data.map { it[HOME_SOURCE_FILTER] ?: "all" }

    suspend fun setSourceMode(value: String) {
        context.dataStore.edit { it[SOURCE_MODE] = value }
    }

    suspend fun setPreferDebridCached(value: Boolean) {
        context.dataStore.edit { it[PREFER_DEBRID_CACHED] = value }
    }

    suspend fun setAutoFallbackOnFailure(value: Boolean) {
        context.dataStore.edit { it[AUTO_FALLBACK_ON_FAILURE] = value }
    }

    suspend fun setExternalPlayerDefault(value: String) {
        context.dataStore.edit { it[EXTERNAL_PLAYER_DEFAULT] = value }
    }

    suspend fun setPlaybackSpeedMemory(value: Boolean) {
        context.dataStore.edit { it[PLAYBACK_SPEED_MEMORY] = value }
    }

    suspend fun setOttProviderEnabled(provider: String, enabled: Boolean) {
        // Reading and writing inside one edit block keeps a toggle from losing a concurrent change
        // to the set. This fallback must match the default in ottEnabledSet, or the first toggle
        // would start from a different set than the one shown.
        context.dataStore.edit { prefs ->
            val current = prefs[OTT_ENABLED_PROVIDERS] ?: setOf("netflix", "prime", "max", "disney", "hulu", "apple", "paramount", "peacock")
            // Set arithmetic makes repeats harmless: enabling a provider already present, or
            // disabling one that is absent, leaves the set unchanged.
            prefs[OTT_ENABLED_PROVIDERS] = if (enabled) current + provider else current - provider
        }
    }

    /**
     * Ids are joined with U+001F, so an id containing that character would split into two on read.
     * An empty list is stored as "" and reads back as an empty list, not the default order.
     */
    suspend fun setRowOrder(value: List<String>) {
        context.dataStore.edit { it[ROW_ORDER] = value.joinToString("\u001F") }
    }

    suspend fun setShowTraktRows(value: Boolean) {
        context.dataStore.edit { it[SHOW_TRAKT_ROWS] = value }
    }

    suspend fun setShowGenreRows(value: Boolean) {
        context.dataStore.edit { it[SHOW_GENRE_ROWS] = value }
    }
}
