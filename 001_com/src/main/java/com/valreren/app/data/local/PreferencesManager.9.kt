package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.valreren.app.BuildConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Each setting is an independent DataStore key with a default applied on read, so a key that was
 * never written reads as its default and is not stored until its setter runs.
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    
    // ── Advanced ────────────────────────────────
    private val addonTimeoutSecondsKey = intPreferencesKey("addon_timeout_seconds")
    /**
     * No range is enforced here, so zero or negative values are stored as given and callers must
     * validate them.
     */
    val addonTimeoutSeconds: Flow<Int> = context.dataStore.data.map { it[addonTimeoutSecondsKey] ?: 30 }
    /**
     * Each edit is a separate transaction, so setting several values in a row can emit
     * intermediate states to collectors.
     */
    suspend fun setAddonTimeoutSeconds(value: Int) {
        context.dataStore.edit { it[addonTimeoutSecondsKey] = value }
    }

    private val parallelAddonCallsKey = intPreferencesKey("parallel_addon_calls")
    /**
     * Stored as given with no lower bound, so a caller that sizes a pool from it must reject zero.
     */
    val parallelAddonCalls: Flow<Int> = context.dataStore.data.map { it[parallelAddonCallsKey] ?: 5 }
    suspend fun setParallelAddonCalls(value: Int) {
        context.dataStore.edit { it[parallelAddonCallsKey] = value }
    }

    private val imageCacheSizeKey = stringPreferencesKey("image_cache_size")
    /**
     * Stored as display text rather than a number, so any reader must parse it and cope with
     * values it does not recognise.
     */
    val imageCacheSize: Flow<String> = context.dataStore.data.map { it[imageCacheSizeKey] ?: "250 MB" }
    suspend fun setImageCacheSize(value: String) {
        context.dataStore.edit { it[imageCacheSizeKey] = value }
    }

    private val developerModeKey = booleanPreferencesKey("developer_mode")
    val developerMode: Flow<Boolean> = context.dataStore.data.map { it[developerModeKey] ?: false }
    suspend fun setDeveloperMode(value: Boolean) {
        context.dataStore.edit { it[developerModeKey] = value }
    }

    private val playerDiagnosticsEnabledKey = booleanPreferencesKey("player_diagnostics_enabled")
    /**
     * Unset diagnostics follow the build type, on in debug builds and off in release, but once the
     * setter runs the stored value wins in every build.
     */
    val playerDiagnosticsEnabled: Flow<Boolean> =
        context.dataStore.data.map { prefs ->
            prefs[playerDiagnosticsEnabledKey] ?: BuildConfig.DEBUG
        }
    suspend fun setPlayerDiagnosticsEnabled(value: Boolean) {
        context.dataStore.edit { it[playerDiagnosticsEnabledKey] = value }
    }

    private val safeModeKey = booleanPreferencesKey("safe_mode")
    val safeMode: Flow<Boolean> = context.dataStore.data.map { it[safeModeKey] ?: false }
    suspend fun setSafeMode(value: Boolean) {
        context.dataStore.edit { it[safeModeKey] = value }
    }

    // ── Debrid Providers ─────────────────────────────────────────────
    private val autoSelectDebridKey = booleanPreferencesKey("auto_select_debrid")
    val autoSelectDebrid: Flow<Boolean> = context.dataStore.data.map { it[autoSelectDebridKey] ?: false }
    suspend fun setAutoSelectDebrid(value: Boolean) {
        context.dataStore.edit { it[autoSelectDebridKey] = value }
    }

    private val prefer4kDebridKey = booleanPreferencesKey("prefer_4k_debrid")
    val prefer4kDebrid: Flow<Boolean> = context.dataStore.data.map { it[prefer4kDebridKey] ?: false }
    suspend fun setPrefer4kDebrid(value: Boolean) {
        context.dataStore.edit { it[prefer4kDebridKey] = value }
    }

    private val showDebridNameInSourcesKey = booleanPreferencesKey("show_debrid_name_in_sources")
    val showDebridNameInSources: Flow<Boolean> = context.dataStore.data.map { it[showDebridNameInSourcesKey] ?: false }
    suspend fun setShowDebridNameInSources(value: Boolean) {
        context.dataStore.edit { it[showDebridNameInSourcesKey] = value }
    }

    private val fallbackToFreeKey = booleanPreferencesKey("fallback_to_free")
    /**
     * This is the only debrid option that defaults to on, so unset installs fall back to free
     * sources.
     */
    val fallbackToFree: Flow<Boolean> = context.dataStore.data.map { it[fallbackToFreeKey] ?: true }
    suspend fun setFallbackToFree(value: Boolean) {
        context.dataStore.edit { it[fallbackToFreeKey] = value }
    }

}
