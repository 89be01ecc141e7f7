package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate must stay top-level so that each process holds a single DataStore for "settings".
 * Two instances on the same file make DataStore throw.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

// Setters write each user preference into the data store; the flows expose them read-only.
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Key names are the on-disk identifiers, so renaming one orphans the stored value and the flow
    // falls back to its default.
    private val maxCacheSizeKey = intPreferencesKey("max_cache_size")
    private val preferredQualityKey = stringPreferencesKey("preferred_quality")
    private val sourceModeKey = stringPreferencesKey("source_mode")
    private val autoplayPreviewsKey = booleanPreferencesKey("autoplay_previews")
    private val trailerPreviewDelaySecondsKey = intPreferencesKey("trailer_preview_delay_seconds")
    private val resumeBehaviorKey = stringPreferencesKey("resume_behavior")
    private val skipIntroModeKey = stringPreferencesKey("skip_intro_mode")
    private val skipRecapModeKey = stringPreferencesKey("skip_recap_mode")
    private val skipCreditsKey = booleanPreferencesKey("skip_credits")
    private val nextEpisodeCountdownKey = intPreferencesKey("next_episode_countdown")
    private val preferredDebridServiceKey = stringPreferencesKey("preferred_debrid_service")

    
    // Every flow re-maps the same DataStore snapshot and emits again on any key's change, not only
    // its own. An unset key yields 500 here, not null.
    val maxCacheSize: Flow<Int> = context.dataStore.data.map { preferences ->
        preferences[maxCacheSizeKey] ?: 500
    }
    
    // Null means the user never chose a quality, so callers must handle absence rather than expect
    // a default.
    val preferredQuality: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[preferredQualityKey]
    }
    
    val sourceMode: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[sourceModeKey]
    }
    
    val autoplayPreviews: Flow<Boolean> = context.dataStore.data.map { preferences ->
        preferences[autoplayPreviewsKey] ?: true
    }

    // Delay before trailer previews autoplay, clamped to 1..10 seconds.
    val trailerPreviewDelaySeconds: Flow<Int> = context.dataStore.data.map { preferences ->
        preferences[trailerPreviewDelaySecondsKey]?.coerceIn(1, 10) ?: 3
    }

    // Resume behavior and both skip modes are free-form strings. The setters store whatever they
    // are given, so readers must tolerate values other than the defaults.
    val resumeBehavior: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[resumeBehaviorKey] ?: "ask"
    }


    // Player behavior
    val skipIntroMode: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[skipIntroModeKey] ?: "manual"
    }

    val skipRecapMode: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[skipRecapModeKey] ?: "manual"
    }

    val skipCredits: Flow<Boolean> = context.dataStore.data.map { preferences ->
        preferences[skipCreditsKey] ?: false
    }

    // The countdown is stored unclamped, so zero or negative values pass through as written.
    val nextEpisodeCountdown: Flow<Int> = context.dataStore.data.map { preferences ->
        preferences[nextEpisodeCountdownKey] ?: 30
    }

    val preferredDebridService: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[preferredDebridServiceKey]
    }

    suspend fun setMaxCacheSize(value: Int) {
        // Edits run as one atomic read-modify-write on the DataStore. The call suspends until the
        // change is persisted and rethrows any I/O failure.
        context.dataStore.edit { preferences ->
            preferences[maxCacheSizeKey] = value
        }
    }

    suspend fun setPreferredQuality(value: String) {
        context.dataStore.edit { preferences ->
            preferences[preferredQualityKey] = value
        }
    }

    suspend fun setSourceMode(mode: String) {
        context.dataStore.edit { preferences ->
            preferences[sourceModeKey] = mode
        }
    }

    suspend fun setAutoplayPreviews(value: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[autoplayPreviewsKey] = value
        }
    }

    suspend fun setTrailerPreviewDelaySeconds(value: Int) {
        // Clamping on write as well as on read keeps the stored value inside 1..10, so a request
        // of 0 is saved as 1 and a request of 25 is saved as 10.
        context.dataStore.edit { preferences ->
            preferences[trailerPreviewDelaySecondsKey] = value.coerceIn(1, 10)
        }
    }

    suspend fun setResumeBehavior(value: String) {
        context.dataStore.edit { preferences ->
            preferences[resumeBehaviorKey] = value
        }
    }

    suspend fun setSkipIntroMode(value: String) {
        context.dataStore.edit { preferences ->
            preferences[skipIntroModeKey] = value
        }
    }

    suspend fun setSkipRecapMode(value: String) {
        context.dataStore.edit { preferences ->
            preferences[skipRecapModeKey] = value
        }
    }

    suspend fun setSkipCredits(value: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[skipCreditsKey] = value
        }
    }

    suspend fun setNextEpisodeCountdown(value: Int) {
        context.dataStore.edit { preferences ->
            preferences[nextEpisodeCountdownKey] = value
        }
    }

    suspend fun setPreferredDebridService(value: String) {
        // There is no setter that clears this key, so once it is set, the flow never returns to
        // null through this class.
        context.dataStore.edit { preferences ->
            preferences[preferredDebridServiceKey] = value
        }
    }
}
