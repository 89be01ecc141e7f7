package com.valreren.app.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // ==================== ENCRYPTED SECRET STORAGE ====================
    private val encryptedPrefs: SharedPreferences by lazy {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Key names are encrypted deterministically (SIV) so the same name always maps to the same
        // stored entry; values use GCM.
        EncryptedSharedPreferences.create(
            context,
            "valreren_encrypted_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /** One-time migration: copies plaintext secrets from DataStore into encrypted storage. */
    private suspend fun migrateSecretsIfNeeded() {
        // The flag lives in the encrypted file itself, so clearing that file also makes the
        // migration run again.
        if (encryptedPrefs.getBoolean("_secrets_migrated", false)) return
        // If DataStore can't be read, the migration returns without setting the flag, so it is
        // tried again on the next call.
        val prefs = try { context.dataStore.data.first() } catch (_: Exception) { return }
        try {
            for (key in listOf("trakt_client_id", "trakt_client_secret", "tmdb_api_key", "mdblist_api_key", "anilist_client_id")) {
                val value = prefs[stringPreferencesKey(key)]
                // Null or blank values are skipped, so an empty DataStore entry never overwrites a
                // value already held in encrypted storage.
                if (!value.isNullOrBlank()) encryptedPrefs.edit().putString(key, value).apply()
            }
            // The flag is written only after every copy succeeds; an exception before this leaves
            // it unset and the whole copy repeats, rewriting keys already moved.
            encryptedPrefs.edit().putBoolean("_secrets_migrated", true).apply()
            // Plaintext keys are left in DataStore
        } catch (_: Exception) { /* Non-critical: the flag stays unset, so the migration runs again on the next call */ }
    }

    // ==================== THEME ====================
    private val themeKey = stringPreferencesKey("theme")
    val theme: Flow<String> = context.dataStore.data.map { it[themeKey] ?: "dark" }
    suspend fun setTheme(value: String) { context.dataStore.edit { it[themeKey] = value } }

    // ==================== ACCENT COLOR ====================
    private val accentColorKey = intPreferencesKey("accent_color")
    /**
     * Null means no accent color was ever chosen; unlike the other settings there is no built-in
     * default.
     */
    val accentColor: Flow<Int?> = context.dataStore.data.map { it[accentColorKey] }
    suspend fun setAccentColor(value: Int) { context.dataStore.edit { it[accentColorKey] = value } }

    private val accentColorNameKey = stringPreferencesKey("accent_color_name")
    /**
     * An empty string means no name was stored.
     */
    val accentColorName: Flow<String> = context.dataStore.data.map { it[accentColorNameKey] ?: "" }
    suspend fun setAccentColorName(value: String) { context.dataStore.edit { it[accentColorNameKey] = value } }

    // ==================== SUBTITLE SETTINGS ====================
    private val subtitleLanguageKey = stringPreferencesKey("subtitle_language")
    val subtitleLanguage: Flow<String> = context.dataStore.data.map { it[subtitleLanguageKey] ?: "en" }
    suspend fun setSubtitleLanguage(value: String) { context.dataStore.edit { it[subtitleLanguageKey] = value } }

    private val subtitleSizeKey = intPreferencesKey("subtitle_size")
    /**
     * Falls back to 16 when unset; any stored Int is returned as is, with no range check.
     */
    val subtitleSize: Flow<Int> = context.dataStore.data.map { it[subtitleSizeKey] ?: 16 }
    suspend fun setSubtitleSize(value: Int) { context.dataStore.edit { it[subtitleSizeKey] = value } }

    private val subtitleAlwaysShowKey = booleanPreferencesKey("subtitle_always_show")
    val subtitleAlwaysShow: Flow<Boolean> = context.dataStore.data.map { it[subtitleAlwaysShowKey] ?: false }
    suspend fun setSubtitleAlwaysShow(value: Boolean) { context.dataStore.edit { it[subtitleAlwaysShowKey] = value } }

    private val subtitleForcedKey = booleanPreferencesKey("subtitle_forced")
    val subtitleForced: Flow<Boolean> = context.dataStore.data.map { it[subtitleForcedKey] ?: false }
    suspend fun setSubtitleForced(value: Boolean) { context.dataStore.edit { it[subtitleForcedKey] = value } }

    private val subtitleColorKey = stringPreferencesKey("subtitle_color")
    val subtitleColor: Flow<String> = context.dataStore.data.map { it[subtitleColorKey] ?: "white" }
    suspend fun setSubtitleColor(value: String) { context.dataStore.edit { it[subtitleColorKey] = value } }

    /**
     * Read-only here: there is no setter in this class, so the value stays "50" unless written
     * elsewhere under the same key.
     */
    val subtitleBgOpacity: Flow<String> = context.dataStore.data.map { it[stringPreferencesKey("subtitle_bg_opacity")] ?: "50" }

}
