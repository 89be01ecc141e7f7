package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One shared instance, so every caller reads and writes the same data store.
 */
@Singleton
class PreferencesManager @Inject constructor(private val context: Context) {
    /**
     * The secret key names here are the same strings used with the encrypted prefs, so both stores
     * hold one value under one name.
     */
    private object Keys {
        // Secrets
        val TRAKT_CLIENT_SECRET = stringPreferencesKey("trakt_client_secret")
        val TMDB_API_KEY = stringPreferencesKey("tmdb_api_key")

        val ACTIVE_PROFILE_ID = intPreferencesKey("active_profile_id")
        val LAST_VERSION_CODE = intPreferencesKey("last_version_code")

        // Display
        val COLOR_BLIND_MODE = booleanPreferencesKey("color_blind_mode")
        val REGEX_FILTER_RULES = stringSetPreferencesKey("regex_filter_rules")

        // Addon Groups
        val ADDON_GROUPS = stringPreferencesKey("addon_groups")

        // Sort
        val SORT_PRESET = stringPreferencesKey("sort_preset")

        // Source Filters
        val SOURCE_REQUIRED_TAGS = stringSetPreferencesKey("source_required_tags")
        val SOURCE_PREFERRED_TAGS = stringSetPreferencesKey("source_preferred_tags")
        val SOURCE_EXCLUDED_TAGS = stringSetPreferencesKey("source_excluded_tags")
        val SOURCE_PREFERRED_GROUPS = stringSetPreferencesKey("source_preferred_groups")
        val SOURCE_EXCLUDED_GROUPS = stringSetPreferencesKey("source_excluded_groups")
        val SOURCE_MIN_SIZE_GB = doublePreferencesKey("source_min_size_gb")
        val SOURCE_MAX_SIZE_GB = doublePreferencesKey("source_max_size_gb")
        val SOURCE_EXCLUDE_DOLBY_VISION = booleanPreferencesKey("source_exclude_dolby_vision")
        val SOURCE_EXCLUDE_HDR = booleanPreferencesKey("source_exclude_hdr")
        val SOURCE_EXCLUDE_AV1 = booleanPreferencesKey("source_exclude_av1")

    }

    // Secrets are written to the encrypted prefs and to the data store
    suspend fun setTraktClientSecret(value: String) {
        // apply() writes to disk in the background, while the data store edit below suspends until
        // it is saved.
        getEncryptedPrefs().edit()
            .putString("trakt_client_secret", value)
            .apply()
        context.dataStore.edit { prefs -> prefs[Keys.TRAKT_CLIENT_SECRET] = value }
    }

    /**
     * The key is read only from the data store and never from the encrypted prefs.
     */
    val tmdbApiKey: Flow<String?> = context.dataStore.data.map { it[Keys.TMDB_API_KEY] }

    suspend fun setTmdbApiKey(value: String?) {
        // A null value removes the key from both stores instead of writing a null.
        if (value != null) {
            getEncryptedPrefs().edit().putString("tmdb_api_key", value).apply()
            context.dataStore.edit { prefs -> prefs[Keys.TMDB_API_KEY] = value }
        } else {
            getEncryptedPrefs().edit().remove("tmdb_api_key").apply()
            context.dataStore.edit { prefs -> prefs.remove(Keys.TMDB_API_KEY) }
        }
    }

    /**
     * An unset profile id reads as 0.
     */
    val activeProfileId: Flow<Int> = context.dataStore.data.map { it[Keys.ACTIVE_PROFILE_ID] ?: 0 }

    suspend fun setActiveProfileId(value: Int) { context.dataStore.edit { it[Keys.ACTIVE_PROFILE_ID] = value } }

    // Version Tracking
    val lastVersionCode: Flow<Int> = context.dataStore.data.map { it[Keys.LAST_VERSION_CODE] ?: 0 }
    /**
     * An unset version code reads as 0 on the flow above, so any real stored code compares as
     * newer.
     */
    suspend fun setLastVersionCode(value: Int) { context.dataStore.edit { it[Keys.LAST_VERSION_CODE] = value } }

    // Display Preferences
    val colorBlindMode: Flow<Boolean> = context.dataStore.data.map { it[Keys.COLOR_BLIND_MODE] ?: false }
    suspend fun setColorBlindMode(value: Boolean) { context.dataStore.edit { it[Keys.COLOR_BLIND_MODE] = value } }


    // Regex Filter Rules (Set<String> as "JSON::type=contentType")
    val regexFilterRules: Flow<Map<String, String>> = context.dataStore.data.map { prefs ->
        val set = prefs[Keys.REGEX_FILTER_RULES] ?: emptySet()
        // Each entry is split at the first "::type=" only, so the JSON part may not contain that
        // marker. "[...]::type=movie" yields "movie" to "[...]". An entry without the marker
        // becomes its whole text mapped to "". If two entries share a type, the later one in set
        // order wins.
        set.associate {
            val parts = it.split("::type=", limit = 2)
            if (parts.size == 2) parts[1] to parts[0] else parts[0] to ""
        }
    }
    suspend fun setRegexFilterRules(contentType: String, jsonRules: String) {
        // The read, removal and add all run inside one edit, so the new set is computed from the
        // latest stored value and not from an older snapshot.
        context.dataStore.edit { prefs ->
            val current = prefs[Keys.REGEX_FILTER_RULES]?.toMutableSet() ?: mutableSetOf()
            // Remove old entry for this contentType
            current.removeAll { it.startsWith("::type=$contentType") || it.contains("::type=$contentType") }
            // A blank jsonRules leaves the type's entry removed, which clears the rules for that
            // content type.
            if (jsonRules.isNotBlank()) {
                current.add("$jsonRules::type=$contentType")
            }
            // A new set is always stored, even when it ends up empty.
            prefs[Keys.REGEX_FILTER_RULES] = current
        }
    }

    // Addon Groups
    val addonGroups: Flow<String?> = context.dataStore.data.map { it[Keys.ADDON_GROUPS] }
    suspend fun setAddonGroups(jsonGroups: String) { context.dataStore.edit { it[Keys.ADDON_GROUPS] = jsonGroups } }

    // Sort Preset
    val sortPreset: Flow<String> = context.dataStore.data.map { it[Keys.SORT_PRESET] ?: "BEST_QUALITY" }
    /**
     * An unset preset reads as "BEST_QUALITY".
     */
    suspend fun setSortPreset(value: String) { context.dataStore.edit { it[Keys.SORT_PRESET] = value } }

    // Source Filter Preferences
    val sourceRequiredTags: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_REQUIRED_TAGS] ?: emptySet() }
    val sourcePreferredTags: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_PREFERRED_TAGS] ?: emptySet() }
    val sourceExcludedTags: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_EXCLUDED_TAGS] ?: emptySet() }
    val sourcePreferredGroups: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_PREFERRED_GROUPS] ?: emptySet() }
    val sourceExcludedGroups: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_EXCLUDED_GROUPS] ?: emptySet() }
    /**
     * Null means no lower bound is set. Nothing here checks that min is not above max.
     */
    val sourceMinSizeGb: Flow<Double?> = context.dataStore.data.map { it[Keys.SOURCE_MIN_SIZE_GB] }
    val sourceMaxSizeGb: Flow<Double?> = context.dataStore.data.map { it[Keys.SOURCE_MAX_SIZE_GB] }
    val sourceExcludeDolbyVision: Flow<Boolean> = context.dataStore.data.map { it[Keys.SOURCE_EXCLUDE_DOLBY_VISION] ?: false }
    val sourceExcludeHdr: Flow<Boolean> = context.dataStore.data.map { it[Keys.SOURCE_EXCLUDE_HDR] ?: false }
    val sourceExcludeAv1: Flow<Boolean> = context.dataStore.data.map { it[Keys.SOURCE_EXCLUDE_AV1] ?: false }
    suspend fun setSourceRequiredTags(value: Set<String>) { context.dataStore.edit { it[Keys.SOURCE_REQUIRED_TAGS] = value } }
    suspend fun setSourcePreferredTags(value: Set<String>) { context.dataStore.edit { it[Keys.SOURCE_PREFERRED_TAGS] = value } }

}
