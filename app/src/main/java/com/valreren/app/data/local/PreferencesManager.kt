/*
 * Keeps the app's settings in two stores: ordinary preferences in a preferences DataStore, and API
 * secrets in an EncryptedSharedPreferences file. Each setting is read through a cold Flow that
 * maps the current DataStore snapshot to a typed value, with a hard-coded fallback when the key is
 * unset. Each setting is written by a suspend setter that runs one DataStore edit transaction.
 * Building the class first runs a blocking one-time migration that copies plaintext secret entries
 * into the encrypted file and deletes them from the DataStore. Lists are stored as delimited
 * strings or JSON text, and some settings are addressed through private holder objects whose key
 * names match the member key fields.
 */
package com.valreren.app.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.valreren.app.BuildConfig
import com.valreren.app.domain.model.AppTheme
import com.valreren.app.domain.model.CatalogSource
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// DataStore for non-sensitive preferences
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "valreren_preferences")

// Defaults of the home and accessibility settings while their keys are unset
internal val DEFAULT_ROW_ORDER = listOf("continue_watching", "trending", "trakt_recommendations", "netflix", "prime", "hbo", "disney", "trakt_watchlist", "new_releases", "genre")
/**
 * Returned by genreRowSelection only while genre_row_selection has never been written. A stored
 * empty set is returned as empty and is not replaced by these five ids.
 */
internal val DEFAULT_GENRE_ROWS = setOf("action", "comedy", "drama", "sci-fi", "horror")
internal const val FONT_SIZE_DEFAULT = "standard"
internal const val SAFE_AREA_DEFAULT = "default"

/**
 * Preferences manager using Encrypted SharedPreferences for sensitive data
 * and DataStore for all other app preferences.
 */
@Singleton
class PreferencesManager @Inject constructor(@param:ApplicationContext private val context: Context) {

    // Secrets are kept in EncryptedSharedPreferences (Keystore-backed master
    // key) rather than the plaintext preferences DataStore.
    internal val encryptedPrefs: SharedPreferences by lazy {
        // Runs on the first access of encryptedPrefs, not at construction, so the keystore work
        // and any exception it throws happen at that first use. The first use is normally the
        // migration in init.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Entry names use the deterministic SIV scheme, so the same name always encrypts to the
        // same stored entry and getString lookups by name keep working. Values use GCM.
        EncryptedSharedPreferences.create(
            context, "valreren_encrypted_prefs", masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Returns the same lazy instance as encryptedPrefs, so the first call through here also
     * triggers its creation.
     */
    private fun getEncryptedPrefs(): SharedPreferences = encryptedPrefs

    init {
        // Secrets migration, run synchronously before the flows are built.
        try {
            // runBlocking holds the constructing thread until the migration's DataStore read and
            // edit finish. It must run here, before the property initializers below it, because
            // Kotlin runs init blocks and property initializers in source order.
            runBlocking { migrateSecretsIfNeeded() }
        } catch (e: Exception) {
            // The exception is reported and swallowed so the singleton is still created. This
            // includes a failure to build the encrypted prefs. The migrated flag stays unset, so
            // the next construction tries again.
            ErrorHandler.handleException(e, "secrets-migration-keystore")
        }
    }

    // Theme
    internal val themeKey = stringPreferencesKey("theme")
    /**
     * AppTheme.fromString gets the raw stored text, or null when the key is unset. The flow emits
     * the name of the resulting enum, not the stored string itself.
     */
    val theme: Flow<String> = context.dataStore.data.map { prefs ->
        AppTheme.fromString(prefs[themeKey]).name
    }

    // Accent color
    internal val accentColorKey = intPreferencesKey("accent_color")
    /**
     * The Long literal is truncated to its low 32 bits. With the 0xFF alpha byte set, the unset
     * default is the negative Int -7643914, which is the usual signed form of an opaque ARGB
     * color.
     */
    val accentColor: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[accentColorKey] ?: 0xFF8B5CF6.toInt()
    }

    internal val accentColorNameKey = stringPreferencesKey("accent_color_name")
    /**
     * Kept independently of accentColor. setAccentColor(Long, String) updates both together, but
     * the Int overload changes only the color, so the two can then refer to different choices.
     */
    val accentColorName: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[accentColorNameKey] ?: "Velvet"
    }

    // Subtitle Settings
    internal val subtitleLanguageKey = stringPreferencesKey("subtitle_language")
    val subtitleLanguage: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleLanguageKey] ?: "en"
    }

    internal val subtitleSizeKey = intPreferencesKey("subtitle_size")
    /**
     * The default of 24 applies only when the key is unset. No range is checked on read or write,
     * so any Int passed to setSubtitleSize comes back unchanged.
     */
    val subtitleSize: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[subtitleSizeKey] ?: 24
    }

    internal val subtitleAlwaysShowKey = booleanPreferencesKey("subtitle_always_show")
    val subtitleAlwaysShow: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[subtitleAlwaysShowKey] ?: false
    }

    internal val subtitleForcedKey = booleanPreferencesKey("subtitle_forced")
    val subtitleForced: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[subtitleForcedKey] ?: false
    }

    internal val subtitleColorKey = stringPreferencesKey("subtitle_color")
    val subtitleColor: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleColorKey] ?: "White"
    }

    internal val subtitleBgOpacityKey = stringPreferencesKey("subtitle_bg_opacity")
    /**
     * Opacity is kept as display text such as "25%", not as a number. Consumers must parse it
     * themselves.
     */
    val subtitleBgOpacity: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleBgOpacityKey] ?: "25%"
    }

    internal val subtitleEncodingKey = stringPreferencesKey("subtitle_encoding")
    /**
     * "Auto-detect" is a sentinel string, not a charset name. Consumers need to handle it before
     * treating the value as an encoding.
     */
    val subtitleEncoding: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleEncodingKey] ?: "Auto-detect"
    }

    internal val subtitleSyncOffsetKey = intPreferencesKey("subtitle_sync_offset")
    /**
     * Defaults to 0, meaning no shift. Negative values are stored as-is through the Int key.
     */
    val subtitleSyncOffset: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[subtitleSyncOffsetKey] ?: 0
    }

    internal val audioLanguageKey = stringPreferencesKey("audio_language")
    val audioLanguage: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[audioLanguageKey] ?: "en"
    }

    internal val subtitleProviderPriorityKey = stringSetPreferencesKey("subtitle_provider_priority")
    /**
     * When the key is unset, this yields the two-entry default set. A stored set, even an empty
     * one, replaces the default entirely.
     */
    val subtitleProviderPriority: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[subtitleProviderPriorityKey] ?: setOf("OpenSubtitles", "SubDL")
    }

    internal val preferEmbeddedSubtitlesKey = booleanPreferencesKey("prefer_embedded_subtitles")
    val preferEmbeddedSubtitles: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[preferEmbeddedSubtitlesKey] ?: false
    }

    internal val preferHashMatchedSubtitlesKey = booleanPreferencesKey("prefer_hash_matched_subtitles")
    val preferHashMatchedSubtitles: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[preferHashMatchedSubtitlesKey] ?: false
    }

    // Playback settings
    internal val defaultPlaybackSpeedKey = floatPreferencesKey("default_playback_speed")
    /**
     * Defaults to normal speed 1.0. No bounds are applied when setDefaultPlaybackSpeed stores a
     * value.
     */
    val defaultPlaybackSpeed: Flow<Float> = context.dataStore.data.map { prefs ->
        prefs[defaultPlaybackSpeedKey] ?: 1.0f
    }

    internal val enableAutoPlayKey = booleanPreferencesKey("enable_auto_play")
    val enableAutoPlay: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[enableAutoPlayKey] ?: true
    }

    internal val preferredQualityKey = stringPreferencesKey("preferred_quality")
    val preferredQuality: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[preferredQualityKey] ?: "Auto"
    }

    internal val maxCacheSizeKey = intPreferencesKey("max_cache_size")
    /**
     * Defaults to 500 when unset. The value is just the stored Int, with no clamp.
     */
    val maxCacheSize: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[maxCacheSizeKey] ?: 500
    }

    internal val autoplayPreviewsKey = booleanPreferencesKey("autoplay_previews")
    val autoplayPreviews: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[autoplayPreviewsKey] ?: true
    }

    internal val trailerPreviewDelaySecondsKey = intPreferencesKey("trailer_preview_delay_seconds")
    /**
     * Defaults to 2 when unset. A stored 0 is returned as 0, not replaced by the default.
     */
    val trailerPreviewDelaySeconds: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[trailerPreviewDelaySecondsKey] ?: 2
    }

    // Playback Behavior
    internal val resumeBehaviorKey = stringPreferencesKey("resume_behavior")
    /**
     * Returns the stored string unchanged, defaulting to "Ask". The allowed values are whatever
     * the settings UI writes through setResumeBehavior.
     */
    val resumeBehavior: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[resumeBehaviorKey] ?: "Ask"
    }

    internal val skipIntroModeKey = stringPreferencesKey("skip_intro_mode")
    val skipIntroMode: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[skipIntroModeKey] ?: "Button"
    }

    internal val skipRecapModeKey = stringPreferencesKey("skip_recap_mode")
    val skipRecapMode: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[skipRecapModeKey] ?: "Button"
    }

    internal val skipCreditsKey = booleanPreferencesKey("skip_credits")
    val skipCredits: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[skipCreditsKey] ?: false
    }

    internal val nextEpisodeCountdownKey = intPreferencesKey("next_episode_countdown")
    /**
     * Defaults to 5 when unset. setNextEpisodeCountdown stores any Int without validation.
     */
    val nextEpisodeCountdown: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[nextEpisodeCountdownKey] ?: 5
    }

    internal val preferredDebridServiceKey = stringPreferencesKey("preferred_debrid_service")
    val preferredDebridService: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[preferredDebridServiceKey] ?: "Debrid"
    }

    internal val sourceModeKey = stringPreferencesKey("source_mode")
    val sourceMode: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[sourceModeKey] ?: "All"
    }

    internal val preferDebridCachedKey = booleanPreferencesKey("prefer_debrid_cached")
    /**
     * Reads through the companion key PREFER_DEBRID_CACHED. DataStore keys compare by name, and
     * that key's name "prefer_debrid_cached" equals preferDebridCachedKey's, so both address one
     * stored entry.
     */
    val preferDebridCached: Flow<Boolean> =
        context.dataStore.data.map { it[PREFER_DEBRID_CACHED] ?: true }

    internal val autoFallbackOnFailureKey = booleanPreferencesKey("auto_fallback_on_failure")
    /**
     * Uses the companion key AUTO_FALLBACK_ON_FAILURE, whose name matches
     * autoFallbackOnFailureKey. Unset means true.
     */
    val autoFallbackOnFailure: Flow<Boolean> =
        context.dataStore.data.map { it[AUTO_FALLBACK_ON_FAILURE] ?: true }

    internal val externalPlayerDefaultKey = stringPreferencesKey("external_player_default")
    /**
     * Uses the companion key EXTERNAL_PLAYER_DEFAULT, which shares its name with
     * externalPlayerDefaultKey. Unset yields "mx_player".
     */
    val externalPlayerDefault: Flow<String> =
        context.dataStore.data.map { it[EXTERNAL_PLAYER_DEFAULT] ?: "mx_player" }

    internal val playbackSpeedMemoryKey = booleanPreferencesKey("playback_speed_memory")
    /**
     * Uses the companion key PLAYBACK_SPEED_MEMORY, which shares its name with
     * playbackSpeedMemoryKey. Unset yields true.
     */
    val playbackSpeedMemory: Flow<Boolean> =
        context.dataStore.data.map { it[PLAYBACK_SPEED_MEMORY] ?: true }

    // OTT streaming sources
    internal val ottRowEnabledKey = stringPreferencesKey("ott_row_enabled")

    internal val ottEnabledSetKey = stringSetPreferencesKey("ott_enabled_set")

    /**
     * Reads the companion key OTT_ENABLED_PROVIDERS ("ott_enabled_providers"), the same key
     * setOttProviderEnabled writes. When unset it yields eight provider ids, the same literal set
     * that setter starts from.
     */
    val ottEnabledSet: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[OTT_ENABLED_PROVIDERS] ?: setOf("netflix", "prime", "max", "disney", "hulu", "apple", "paramount", "peacock")
    }

    // Home Customization
    internal val rowOrderKey = stringPreferencesKey("row_order")
    internal val defaultRowOrder: List<String> = emptyList()
    /** Ordered row ids shown on Home. Defaults to the full ordered list. */
    val rowOrder: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[ROW_ORDER]?.split("\u001F")?.filter { it.isNotEmpty() } ?: DEFAULT_ROW_ORDER
    }

    /**
     * Shares its name with the companion SHOW_TRAKT_ROWS. The flow and setter below go through
     * that companion key, so the stored entry is the same.
     */
    internal val showTraktRowsKey = booleanPreferencesKey("show_trakt_rows")

    /**
     * Defaults to true, so Trakt rows show until the user turns them off.
     */
    val showTraktRows: Flow<Boolean> = context.dataStore.data.map { it[SHOW_TRAKT_ROWS] ?: true }

    internal val showGenreRowsKey = booleanPreferencesKey("show_genre_rows")
    val showGenreRows: Flow<Boolean> = context.dataStore.data.map { it[SHOW_GENRE_ROWS] ?: true }

    internal val homeSourceFilterKey = stringPreferencesKey("home_source_filter")
    /**
     * Defaults to "All" when unset. The companion HOME_SOURCE_FILTER has the same name and would
     * address this same entry.
     */
    val homeSourceFilter: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[homeSourceFilterKey] ?: "All"
    }
    internal val catalogSourceKey = stringPreferencesKey("catalog_source")

    /**
     * Stores the enum constant's name, written by setCatalogSource as value.name. Consumers parse
     * it back with CatalogSource lookups, and TMDB_NATIVE's name is the unset default.
     */
    val catalogSource: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[catalogSourceKey] ?: CatalogSource.TMDB_NATIVE.name
    }

    internal val genreRowSelectionKey = stringSetPreferencesKey("genre_row_selection")
    /**
     * DataStore returns the persisted set as stored. When it is absent, the shared
     * DEFAULT_GENRE_ROWS constant is emitted.
     */
    val genreRowSelection: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[genreRowSelectionKey] ?: DEFAULT_GENRE_ROWS
    }

    internal val cardSizeKey = stringPreferencesKey("card_size")
    /**
     * Defaults to "Medium" when unset. The string is returned as stored.
     */
    val cardSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[cardSizeKey] ?: "Medium"
    }

    internal val showRatingsOnCardsKey = booleanPreferencesKey("show_ratings_on_cards")
    val showRatingsOnCards: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showRatingsOnCardsKey] ?: true
    }

    internal val showDebridBadgeKey = booleanPreferencesKey("show_debrid_badge")
    val showDebridBadge: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showDebridBadgeKey] ?: true
    }

    internal val showOttBadgesKey = booleanPreferencesKey("show_ott_badges")
    val showOttBadges: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showOttBadgesKey] ?: true
    }

    // Accessibility
    internal val reduceMotionKey = booleanPreferencesKey("reduce_motion")
    val reduceMotion: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[reduceMotionKey] ?: false
    }

    internal val fontSizeKey = stringPreferencesKey("font_size")
    /**
     * Returns the raw stored label, or "Medium" when the key is unset.
     */
    val fontSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[fontSizeKey] ?: "Medium"
    }

    internal val safeAreaPaddingKey = stringPreferencesKey("safe_area_padding")
    /**
     * Returns the raw stored label, or "Medium" when the key is unset.
     */
    val safeAreaPadding: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[safeAreaPaddingKey] ?: "Medium"
    }

    // Privacy Controls
    internal val watchHistoryEnabledKey = booleanPreferencesKey("watch_history_enabled")
    val watchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[watchHistoryEnabledKey] ?: true
    }

    internal val hideWatchedContentKey = booleanPreferencesKey("hide_watched_content")
    val hideWatchedContent: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[hideWatchedContentKey] ?: false
    }

    internal val searchHistoryEnabledKey = booleanPreferencesKey("search_history_enabled")
    val searchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[searchHistoryEnabledKey] ?: true
    }
    internal val recentSearchesKey       = stringPreferencesKey("recent_searches")

    /**
     * The stored text is a JSON array written by setRecentSearches. decodeList turns null or
     * malformed text into an empty list, so a corrupted entry never throws into the collector.
     */
    val recentSearches: Flow<List<String>> = context.dataStore.data
        .map { prefs -> prefs[recentSearchesKey].decodeList() }

    internal val privateModeKey = booleanPreferencesKey("private_mode")
    /**
     * Defaults to false. The flag is only stored here; nothing in this class changes behaviour
     * based on it.
     */
    val privateMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[privateModeKey] ?: false
    }

    // Notifications
    internal val notifyNewEpisodesKey = booleanPreferencesKey("notify_new_episodes")
    val notifyNewEpisodes: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyNewEpisodesKey] ?: true
    }

    internal val notifyDebridExpiryKey = booleanPreferencesKey("notify_debrid_expiry")
    val notifyDebridExpiry: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyDebridExpiryKey] ?: true
    }

    internal val notifyAddonHealthKey = booleanPreferencesKey("notify_addon_health")
    val notifyAddonHealth: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyAddonHealthKey] ?: true
    }

    internal val notifyRecommendationsKey = booleanPreferencesKey("notify_recommendations")
    val notifyRecommendations: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyRecommendationsKey] ?: false
    }

    // Performance & Network
    internal val addonTimeoutSecondsKey = intPreferencesKey("addon_timeout_seconds")
    /**
     * Defaults to 8 when unset. The Int is returned as written by setAddonTimeoutSeconds, with no
     * lower bound applied.
     */
    val addonTimeoutSeconds: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[addonTimeoutSecondsKey] ?: 8
    }

    internal val parallelAddonCallsKey = intPreferencesKey("parallel_addon_calls")
    /**
     * Defaults to 4 when unset. setParallelAddonCalls stores any Int, including 0 or negatives,
     * without checks.
     */
    val parallelAddonCalls: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[parallelAddonCallsKey] ?: 4
    }

    internal val imageCacheSizeKey = stringPreferencesKey("image_cache_size")
    /**
     * The size is stored as display text such as "256 MB", not as a byte count. Callers must parse
     * it.
     */
    val imageCacheSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[imageCacheSizeKey] ?: "256 MB"
    }

    // Developer
    internal val developerModeKey = booleanPreferencesKey("developer_mode")
    val developerMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[developerModeKey] ?: false
    }

    internal val playerDiagnosticsEnabledKey = booleanPreferencesKey("player_diagnostics_enabled")
    val playerDiagnosticsEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[playerDiagnosticsEnabledKey] ?: false
    }

    // Debrid Source Preferences
    internal val safeModeKey = booleanPreferencesKey("safe_mode")
    val safeMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[safeModeKey] ?: false
    }

    internal val autoSelectDebridKey = booleanPreferencesKey("auto_select_debrid")
    val autoSelectDebrid: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[autoSelectDebridKey] ?: true
    }

    internal val prefer4kDebridKey = booleanPreferencesKey("prefer_4k_debrid")
    val prefer4kDebrid: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[prefer4kDebridKey] ?: false
    }

    internal val showDebridNameInSourcesKey = booleanPreferencesKey("show_debrid_name_in_sources")
    val showDebridNameInSources: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showDebridNameInSourcesKey] ?: true
    }

    internal val fallbackToFreeKey = booleanPreferencesKey("fallback_to_free")
    val fallbackToFree: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[fallbackToFreeKey] ?: false
    }

    // Trakt Integration
    internal val traktScrobbleEnabledKey = booleanPreferencesKey("trakt_scrobble_enabled")
    val traktScrobbleEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktScrobbleEnabledKey] ?: false
    }

    internal val traktSyncWatchlistKey = booleanPreferencesKey("trakt_sync_watchlist")
    val traktSyncWatchlist: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktSyncWatchlistKey] ?: false
    }

    internal val traktSyncRatingsKey = booleanPreferencesKey("trakt_sync_ratings")
    val traktSyncRatings: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktSyncRatingsKey] ?: false
    }

    internal val traktShowRatingsKey = booleanPreferencesKey("trakt_show_ratings")
    val traktShowRatings: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktShowRatingsKey] ?: false
    }

    internal val continueWatchingSourceKey = stringPreferencesKey("continue_watching_source")
    /**
     * Defaults to "Local" when unset. The string is returned exactly as stored.
     */
    val continueWatchingSource: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[continueWatchingSourceKey] ?: "Local"
    }
    internal val debridPriorityOrderKey = stringPreferencesKey("debrid_priority_order")
    internal val defaultDebridPriority: List<String> = emptyList()
    // Stored as a single string joined with the unit separator character
    val debridPriorityOrder: Flow<List<String>> = context.dataStore.data.map {
        it[debridPriorityOrderKey]?.split("\u001F")?.filter { s -> s.isNotBlank() } ?: emptyList()
    }

    // Trakt account
    internal val traktTokenExpiresAtKey = longPreferencesKey("trakt_token_expires_at")
    /**
     * 0L is the value when no expiry has been stored. Callers can use it to detect that no expiry
     * is known.
     */
    val traktTokenExpiresAt: Flow<Long> = context.dataStore.data.map { prefs ->
        prefs[traktTokenExpiresAtKey] ?: 0L
    }
    internal val traktUsernameKey = stringPreferencesKey("trakt_username")
    /**
     * Has no default. The flow emits null until a username is stored, and again after
     * setTraktUsername(null) removes the key.
     */
    val traktUsername: Flow<String?> = context.dataStore.data.map { it[traktUsernameKey] }

    internal val traktAccessTokenKey = stringPreferencesKey("trakt_access_token")

    internal val traktPlanKey = stringPreferencesKey("trakt_plan")
    /**
     * Defaults to an empty string when no plan has been stored.
     */
    val traktPlan: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[traktPlanKey] ?: ""
    }

    /**
     * Trakt API client id, read from the encrypted preferences. A keystore
     * failure is reported and yields an empty string instead of crashing.
     */
    val traktClientId: Flow<String?> = flow {
        // The flow body runs once per collection and emits a single value. Writes through
        // setTraktClientId therefore do not reach an existing collector, unlike the
        // DataStore-backed flows, which re-emit on every change.
        val value = try {
            getEncryptedPrefs().getString("trakt_client_id", null)
        } catch (e: SecurityException) {
            // Only SecurityException is caught here. Any other exception from creating or reading
            // the encrypted prefs propagates to the collector.
            ErrorHandler.handleException(e, "get-trakt-client-id-keystore")
            null
        } ?: ""
        // The elvis after the try turns both an absent entry and a caught failure into "". Despite
        // the nullable type, this flow never emits null.
        emit(value)
    }.flowOn(kotlinx.coroutines.Dispatchers.IO)

    /**
     * See [traktClientId]; the API secret is read the same way, so a
     * corrupted keystore never crashes the app on read.
     */
    val traktClientSecret: Flow<String?> = flow {
        // Same single-emission pattern as traktClientId. Each collection re-reads the encrypted
        // entry once on the IO dispatcher.
        val value = try {
            getEncryptedPrefs().getString("trakt_client_secret", null)
        } catch (e: SecurityException) {
            ErrorHandler.handleException(e, "get-trakt-client-secret-keystore")
            null
        } ?: ""
        // An absent secret and a caught SecurityException both arrive here as "".
        emit(value)
    }.flowOn(kotlinx.coroutines.Dispatchers.IO)

    /**
     * Mapped off the DataStore stream, so the encrypted entry is re-read whenever any DataStore
     * preference changes. A blank or removed stored key falls back to the build-time
     * BuildConfig.TMDB_API_KEY.
     */
    val tmdbApiKey: Flow<String> = context.dataStore.data.map {
        encryptedPrefs.getString("tmdb_api_key", "")!!.ifBlank { BuildConfig.TMDB_API_KEY }
    }

    // Profiles
    internal val activeProfileIdKey = intPreferencesKey("active_profile_id")

    /**
     * Keys.ACTIVE_PROFILE_ID has the same name as activeProfileIdKey, so both refer to one entry.
     * Unset reads as 0.
     */
    val activeProfileId: Flow<Int> = context.dataStore.data.map { it[Keys.ACTIVE_PROFILE_ID] ?: 0 }

    /**
     * Same name as Keys.LAST_VERSION_CODE, which the flow and setter below use. Unset reads as 0.
     */
    internal val lastVersionCodeKey = intPreferencesKey("last_version_code")

    // Version Tracking
    val lastVersionCode: Flow<Int> = context.dataStore.data.map { it[Keys.LAST_VERSION_CODE] ?: 0 }

    /**
     * Same name as Keys.COLOR_BLIND_MODE, the key the flow and setter go through. Unset reads as
     * false.
     */
    internal val colorBlindModeKey = booleanPreferencesKey("color_blind_mode")

    // Display Preferences
    val colorBlindMode: Flow<Boolean> = context.dataStore.data.map { it[Keys.COLOR_BLIND_MODE] ?: false }

    // Each stored rule is "pattern<DELIMITER>replacement"
    internal val regexFilterRulesKey = stringSetPreferencesKey("regex_filter_rules")

    // Regex Filter Rules (Set<String> as "JSON::type=contentType")
    val regexFilterRules: Flow<Map<String, String>> = context.dataStore.data.map { prefs ->
        val set = prefs[Keys.REGEX_FILTER_RULES] ?: emptySet()
        // Each set entry has the form "json::type=contentType". The result is a map from content
        // type to that rule JSON.
        set.associate {
            // limit = 2 splits only at the first "::type=" marker. For example,
            // "rules::type=movie" becomes [rules, movie].
            val parts = it.split("::type=", limit = 2)
            // The pair is reversed so the content type becomes the map key. An entry without the
            // marker maps its whole text to an empty value. When two entries have the same content
            // type, the later one in set iteration wins, because associate overwrites.
            if (parts.size == 2) parts[1] to parts[0] else parts[0] to ""
        }
    }

    /**
     * Shares its name with Keys.ADDON_GROUPS. The flow returns the raw stored JSON text, or null
     * when unset.
     */
    internal val addonGroupsKey = stringPreferencesKey("addon_groups")

    // Addon Groups
    val addonGroups: Flow<String?> = context.dataStore.data.map { it[Keys.ADDON_GROUPS] }

    /**
     * Shares its name with Keys.SORT_PRESET. Unset reads as "BEST_QUALITY".
     */
    internal val sortPresetKey = stringPreferencesKey("sort_preset")

    // Sort Preset
    val sortPreset: Flow<String> = context.dataStore.data.map { it[Keys.SORT_PRESET] ?: "BEST_QUALITY" }

    // Source filters
    internal val sourceRequiredTagsKey = stringSetPreferencesKey("source_required_tags")
    internal val sourcePreferredTagsKey = stringSetPreferencesKey("source_preferred_tags")

    internal val sourceExcludedTagsKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("source_excluded_tags_v1")
    internal val sourcePreferredGroupsKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("source_preferred_groups_v1")
    internal val sourceExcludedGroupsKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("source_excluded_groups_v1")
    internal val sourceMinSizeGbKey = stringPreferencesKey("source_min_size_gb")
    internal val sourceMaxSizeGbKey = stringPreferencesKey("source_max_size_gb")
    internal val sourceExcludeDolbyVisionKey: Preferences.Key<Boolean> = booleanPreferencesKey("source_exclude_dv_v1")
    internal val sourceExcludeHdrKey: Preferences.Key<Boolean> = booleanPreferencesKey("source_exclude_hdr_v1")
    internal val sourceExcludeAv1Key: Preferences.Key<Boolean> = booleanPreferencesKey("source_exclude_av1_v1")

    // Source Filter Preferences
    val sourceRequiredTags: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_REQUIRED_TAGS] ?: emptySet() }
    /**
     * Keys.SOURCE_PREFERRED_TAGS has the same name as sourcePreferredTagsKey. An unset key gives
     * an empty set, which means no tag preference.
     */
    val sourcePreferredTags: Flow<Set<String>> = context.dataStore.data.map { it[Keys.SOURCE_PREFERRED_TAGS] ?: emptySet() }

    /**
     * Goes through the member sourceExcludedTagsKey. An unset key gives an empty set, so nothing
     * is excluded.
     */
    val sourceExcludedTags: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[sourceExcludedTagsKey] ?: emptySet()
    }

    val sourcePreferredGroups: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[sourcePreferredGroupsKey] ?: emptySet()
    }

    val sourceExcludedGroups: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[sourceExcludedGroupsKey] ?: emptySet()
    }

    // Sizes are stored as text
    val sourceMinSizeGb: Flow<Double> = context.dataStore.data.map { prefs ->
        prefs[sourceMinSizeGbKey]?.toDoubleOrNull() ?: 0.0
    }

    /**
     * Unset and unparseable text both give 0.0. For example, a stored "abc" reads as 0.0, while
     * setSourceMaxSizeGb(2.5) stores "2.5" and reads back as 2.5.
     */
    val sourceMaxSizeGb: Flow<Double> = context.dataStore.data.map { prefs ->
        prefs[sourceMaxSizeGbKey]?.toDoubleOrNull() ?: 0.0
    }

    val sourceExcludeDolbyVision: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[sourceExcludeDolbyVisionKey] ?: false
    }

    val sourceExcludeHdr: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[sourceExcludeHdrKey] ?: false
    }

    val sourceExcludeAv1: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[sourceExcludeAv1Key] ?: false
    }

    // Source preferences screen: ranking preset, total bitrate budget (null = no cap) and the
    // slow-format filter.
    internal val sourcePresetKey = stringPreferencesKey("source_preferences_preset")
    /**
     * Stored as a native double, unlike the size limits, which are stored as text.
     */
    internal val sourceBitrateBudgetKey = doublePreferencesKey("source_bitrate_budget_mbps")
    internal val sourceFilterSlowResultsKey = booleanPreferencesKey("source_filter_slow_results")

    val sourcePreset: Flow<String> = context.dataStore.data.map { it[sourcePresetKey] ?: "BALANCED" }
    /**
     * No default applies. The flow emits null when the key is unset, including after
     * setSourceBitrateBudgetMbps(null) removes it.
     */
    val sourceBitrateBudgetMbps: Flow<Double?> = context.dataStore.data.map { it[sourceBitrateBudgetKey] }
    /**
     * Defaults to true, so slow results are filtered until the user turns this off.
     */
    val sourceFilterSlowResults: Flow<Boolean> = context.dataStore.data.map { it[sourceFilterSlowResultsKey] ?: true }
    internal val homeCatalogOrderKeysKey: Preferences.Key<String> = stringPreferencesKey("home_catalog_order_keys_v1")

    // Stored as a JSON array; unreadable or missing values yield an empty order.
    val homeCatalogOrderKeys: Flow<List<String>> = context.dataStore.data.map { prefs ->
        val raw = prefs[homeCatalogOrderKeysKey]
        // Null or blank text short-circuits to an empty list without parsing.
        if (raw.isNullOrBlank()) {
            emptyList()
        } else {
            // Decodes with the default Json instance. A stored '["a","b"]' yields [a, b], while
            // '{}' or truncated text fails and runCatching turns the failure into an empty list.
            runCatching {
                kotlinx.serialization.json.Json.decodeFromString<List<String>>(raw)
            }.getOrDefault(emptyList())
        }
    }

    internal val disabledHomeCatalogKeysKey = stringPreferencesKey("disabled_home_catalog_keys")
    /**
     * Entries are comma-separated, and empty pieces are dropped. For example, "x,,y" gives [x, y]
     * and a stored "" gives an empty list. Keys must not contain commas, because a comma would
     * split one key into two.
     */
    val disabledHomeCatalogKeys: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[disabledHomeCatalogKeysKey]?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    internal val followAddonsOrderKey: Preferences.Key<Boolean> = booleanPreferencesKey("follow_addons_order_v1")

    /**
     * Defaults to true when unset.
     */
    val followAddonsOrder: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[followAddonsOrderKey] ?: true
    }

    internal val posterShapeKey: Preferences.Key<String> = stringPreferencesKey("poster_shape_v1")

    /**
     * Defaults to "Portrait" when unset.
     */
    val posterShape: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[posterShapeKey] ?: "Portrait"
    }

    internal val navigationStyleKey: Preferences.Key<String> = stringPreferencesKey("nav_style")

    /**
     * Defaults to "TOP" when unset.
     */
    val navigationStyle: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[navigationStyleKey] ?: "TOP"
    }

    // Theme
    suspend fun setTheme(theme: AppTheme) {
        // Stores the enum name, which the theme flow maps back through AppTheme.fromString.
        context.dataStore.edit { prefs ->
            prefs[themeKey] = theme.name
        }
    }

    // Accent color
    suspend fun setAccentColor(color: Long, name: String) {
        // Both writes happen in one edit transaction, so collectors never see the new color paired
        // with the old name.
        context.dataStore.edit { prefs ->
            prefs[accentColorKey] = color.toInt()
            prefs[accentColorNameKey] = name
        }
    }

    // Subtitle Settings
    suspend fun setSubtitleLanguage(language: String) {
        context.dataStore.edit { prefs ->
            prefs[subtitleLanguageKey] = language
        }
    }

    suspend fun setSubtitleSize(size: Int) {
        context.dataStore.edit { prefs ->
            prefs[subtitleSizeKey] = size
        }
    }

    suspend fun setSubtitleAlwaysShow(always: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[subtitleAlwaysShowKey] = always
        }
    }

    suspend fun setSubtitleForced(forced: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[subtitleForcedKey] = forced
        }
    }

    suspend fun setSubtitleColor(color: String) {
        context.dataStore.edit { prefs ->
            prefs[subtitleColorKey] = color
        }
    }

    suspend fun setSubtitleBgOpacity(opacity: String) {
        context.dataStore.edit { prefs ->
            prefs[subtitleBgOpacityKey] = opacity
        }
    }

    suspend fun setSubtitleEncoding(encoding: String) {
        context.dataStore.edit { prefs ->
            prefs[subtitleEncodingKey] = encoding
        }
    }

    suspend fun setSubtitleSyncOffset(offset: Int) {
        context.dataStore.edit { prefs ->
            prefs[subtitleSyncOffsetKey] = offset
        }
    }

    suspend fun setAudioLanguage(language: String) {
        context.dataStore.edit { prefs ->
            prefs[audioLanguageKey] = language
        }
    }

    suspend fun setSubtitleProviderPriority(providers: Set<String>) {
        // The set replaces the stored set entirely. Passing an empty set stores an empty set,
        // which the flow returns as empty rather than falling back to the default providers.
        context.dataStore.edit { prefs ->
            prefs[subtitleProviderPriorityKey] = providers
        }
    }

    suspend fun setPreferEmbeddedSubtitles(prefer: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[preferEmbeddedSubtitlesKey] = prefer
        }
    }

    suspend fun setPreferHashMatchedSubtitles(prefer: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[preferHashMatchedSubtitlesKey] = prefer
        }
    }

    // Playback settings
    suspend fun setDefaultPlaybackSpeed(speed: Float) {
        // Any Float is stored, including 0 or negative values. The read side applies no bounds
        // either.
        context.dataStore.edit { prefs ->
            prefs[defaultPlaybackSpeedKey] = speed
        }
    }

    suspend fun setEnableAutoPlay(enable: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[enableAutoPlayKey] = enable
        }
    }

    suspend fun setPreferredQuality(quality: String) {
        context.dataStore.edit { prefs ->
            prefs[preferredQualityKey] = quality
        }
    }

    suspend fun setMaxCacheSize(maxSize: Int) {
        // The Int is stored as given. The maxCacheSize flow returns it without checks.
        context.dataStore.edit { prefs ->
            prefs[maxCacheSizeKey] = maxSize
        }
    }

    suspend fun setAutoplayPreviews(enable: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[autoplayPreviewsKey] = enable
        }
    }

    suspend fun setTrailerPreviewDelaySeconds(seconds: Int) {
        context.dataStore.edit { prefs ->
            prefs[trailerPreviewDelaySecondsKey] = seconds
        }
    }

    /** One-time migration: copies plaintext secrets from DataStore into encrypted storage. */
    private suspend fun migrateSecretsIfNeeded() {
        // The flag lives inside the encrypted file. Once it is set, every later construction
        // returns here without touching the DataStore.
        if (encryptedPrefs.getBoolean("_secrets_migrated", false)) return
        // If the DataStore cannot be read, the method returns without setting the flag. The
        // migration then runs again on the next construction.
        val prefs = try { context.dataStore.data.first() } catch (_: Exception) { return }
        // These five names are also the entry names used in the encrypted file, so each value
        // keeps its name when it moves.
        val secretKeys = listOf("trakt_client_id", "trakt_client_secret", "tmdb_api_key", "mdblist_api_key", "anilist_client_id")
        try {
            for (key in secretKeys) {
                // Each name is looked up as a string key in the snapshot taken above.
                val value = prefs[stringPreferencesKey(key)]
                // Missing or blank values are skipped, so a blank plaintext value never overwrites
                // an encrypted one. A non-blank plaintext value does replace whatever the
                // encrypted file held under that name.
                if (!value.isNullOrBlank()) encryptedPrefs.edit().putString(key, value).apply()
            }
            // Plaintext entries are removed only after every copy succeeded. If a copy throws,
            // nothing is removed and the flag stays unset.
            context.dataStore.edit { p ->
                for (key in secretKeys) p.remove(stringPreferencesKey(key))
            }
            // The flag is written last, so an interrupted run is repeated. Repeating is harmless
            // because removed names are absent and skipped.
            encryptedPrefs.edit().putBoolean("_secrets_migrated", true).apply()
            // Plaintext keys have been removed from DataStore above
        } catch (_: Exception) { /* Non-critical: the flag stays unset, so the migration runs again on the next call */ }
    }
    /**
     * Stores the raw string. The theme flow still passes it through AppTheme.fromString, so an
     * unknown value is resolved there.
     */
    suspend fun setTheme(value: String) { context.dataStore.edit { it[themeKey] = value } }
    /**
     * Unlike setAccentColor(Long, String), this overload leaves accentColorName untouched.
     */
    suspend fun setAccentColor(value: Int) { context.dataStore.edit { it[accentColorKey] = value } }
    suspend fun setAccentColorName(value: String) { context.dataStore.edit { it[accentColorNameKey] = value } }

    /**
     * sourceModeKey has the same name as the companion SOURCE_MODE, so both address one entry.
     */
    suspend fun setSourceMode(mode: String) {
        context.dataStore.edit { preferences ->
            preferences[sourceModeKey] = mode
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
        context.dataStore.edit { preferences ->
            preferences[preferredDebridServiceKey] = value
        }
    }

    suspend fun setPreferDebridCached(value: Boolean) {
        // Writes through the companion key, which has the same name as preferDebridCachedKey and
        // is read by preferDebridCached.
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
        // The read and the write happen in one edit transaction, so two quick toggles cannot
        // overwrite each other's change.
        context.dataStore.edit { prefs ->
            val current = prefs[OTT_ENABLED_PROVIDERS] ?: setOf("netflix", "prime", "max", "disney", "hulu", "apple", "paramount", "peacock")
            // For example, disabling "hulu" on a fresh install stores seven ids. Adding an id that
            // is already present, or removing one that is absent, writes an unchanged set.
            prefs[OTT_ENABLED_PROVIDERS] = if (enabled) current + provider else current - provider
        }
    }

    suspend fun setRowOrder(value: List<String>) {
        // The list is joined with U+001F and read back by rowOrder, which drops empty pieces. An
        // empty list is stored as "" and reads back as empty, not as DEFAULT_ROW_ORDER. Entries
        // must not contain U+001F.
        context.dataStore.edit { it[ROW_ORDER] = value.joinToString("\u001F") }
    }

    suspend fun setShowTraktRows(value: Boolean) {
        // Writes the companion SHOW_TRAKT_ROWS key, the same entry showTraktRowsKey names.
        context.dataStore.edit { it[SHOW_TRAKT_ROWS] = value }
    }

    suspend fun setShowGenreRows(value: Boolean) {
        // Writes the companion SHOW_GENRE_ROWS key, the same entry showGenreRowsKey names.
        context.dataStore.edit { it[SHOW_GENRE_ROWS] = value }
    }

    suspend fun setHomeSourceFilter(value: String) {
        context.dataStore.edit { prefs ->
            prefs[homeSourceFilterKey] = value
        }
    }

    suspend fun setCatalogSource(value: CatalogSource) {
        // Stores the enum name, which catalogSource emits back as a string.
        context.dataStore.edit { prefs ->
            prefs[catalogSourceKey] = value.name
        }
    }

    suspend fun setGenreRowSelection(value: Set<String>) {
        // Replaces the whole selection. An empty set is stored as empty and is not replaced by
        // DEFAULT_GENRE_ROWS.
        context.dataStore.edit { prefs ->
            prefs[genreRowSelectionKey] = value
        }
    }

    suspend fun setCardSize(value: String) {
        context.dataStore.edit { prefs ->
            prefs[cardSizeKey] = value
        }
    }

    suspend fun setShowRatingsOnCards(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[showRatingsOnCardsKey] = value
        }
    }

    suspend fun setShowDebridBadge(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[showDebridBadgeKey] = value
        }
    }

    suspend fun setShowOttBadges(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[showOttBadgesKey] = value
        }
    }

    suspend fun setReduceMotion(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[reduceMotionKey] = value
        }
    }

    suspend fun setFontSize(value: String) {
        context.dataStore.edit { prefs ->
            prefs[fontSizeKey] = value
        }
    }

    suspend fun setSafeAreaPadding(value: String) {
        context.dataStore.edit { prefs ->
            prefs[safeAreaPaddingKey] = value
        }
    }

    suspend fun setWatchHistoryEnabled(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[watchHistoryEnabledKey] = value }
    }

    suspend fun setHideWatchedContent(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[hideWatchedContentKey] = value }
    }

    suspend fun setSearchHistoryEnabled(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[searchHistoryEnabledKey] = value }
    }

    suspend fun setRecentSearches(value: List<String>) {
        // The whole list is encoded as one JSON array and replaces the previous value. No trimming
        // or de-duplication happens here.
        context.dataStore.edit { prefs ->
            val encoded = Json.encodeToString(value)
            prefs[recentSearchesKey] = encoded
        }
    }

    suspend fun clearRecentSearches() {
        // Removing the key makes recentSearches emit an empty list, because decodeList maps null
        // to empty.
        context.dataStore.edit { prefs -> prefs.remove(recentSearchesKey) }
    }

    suspend fun setPrivateMode(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[privateModeKey] = value }
    }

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
    suspend fun setAddonTimeoutSeconds(value: Int) {
        context.dataStore.edit { it[addonTimeoutSecondsKey] = value }
    }
    suspend fun setParallelAddonCalls(value: Int) {
        context.dataStore.edit { it[parallelAddonCallsKey] = value }
    }
    suspend fun setImageCacheSize(value: String) {
        context.dataStore.edit { it[imageCacheSizeKey] = value }
    }
    suspend fun setDeveloperMode(value: Boolean) {
        context.dataStore.edit { it[developerModeKey] = value }
    }
    suspend fun setPlayerDiagnosticsEnabled(value: Boolean) {
        context.dataStore.edit { it[playerDiagnosticsEnabledKey] = value }
    }
    suspend fun setSafeMode(value: Boolean) {
        context.dataStore.edit { it[safeModeKey] = value }
    }
    suspend fun setAutoSelectDebrid(value: Boolean) {
        context.dataStore.edit { it[autoSelectDebridKey] = value }
    }
    suspend fun setPrefer4kDebrid(value: Boolean) {
        context.dataStore.edit { it[prefer4kDebridKey] = value }
    }
    suspend fun setShowDebridNameInSources(value: Boolean) {
        context.dataStore.edit { it[showDebridNameInSourcesKey] = value }
    }
    suspend fun setFallbackToFree(value: Boolean) {
        context.dataStore.edit { it[fallbackToFreeKey] = value }
    }

    suspend fun setTraktScrobbleEnabled(value: Boolean) { context.dataStore.edit { it[traktScrobbleEnabledKey] = value } }
    suspend fun setTraktSyncWatchlist(value: Boolean) { context.dataStore.edit { it[traktSyncWatchlistKey] = value } }
    suspend fun setTraktSyncRatings(value: Boolean) { context.dataStore.edit { it[traktSyncRatingsKey] = value } }
    suspend fun setTraktShowRatings(value: Boolean) { context.dataStore.edit { it[traktShowRatingsKey] = value } }
    suspend fun setContinueWatchingSource(value: String) { context.dataStore.edit { it[continueWatchingSourceKey] = value } }
    suspend fun setDebridPriorityOrder(value: List<String>) {
        // The list is joined with U+001F, matching the split in debridPriorityOrder. Entries must
        // not contain that character, and an empty list reads back as empty.
        context.dataStore.edit {
            it[debridPriorityOrderKey] = value.joinToString("\u001F")
        }
    }

    suspend fun setTraktTokenExpiresAt(value: Long) { context.dataStore.edit { it[traktTokenExpiresAtKey] = value } }
    suspend fun setTraktUsername(value: String?) {
        context.dataStore.edit {
            // null removes the key rather than storing text, so traktUsername emits null again.
            if (value != null) it[traktUsernameKey] = value else it.remove(traktUsernameKey)
        }
    }
    suspend fun setTraktPlan(value: String) { context.dataStore.edit { it[traktPlanKey] = value } }
    /**
     * Writes the client id to the encrypted preferences and to the DataStore.
     */
    suspend fun setTraktClientId(value: String) {
        // apply() queues the encrypted write asynchronously and returns immediately, while the
        // DataStore edit below suspends until it is persisted.
        getEncryptedPrefs().edit().putString("trakt_client_id", value).apply()
        context.dataStore.edit { it[stringPreferencesKey("trakt_client_id_fallback")] = value }
    }

    // Secrets are written to the encrypted prefs only; any plaintext copy is removed from the data store
    suspend fun setTraktClientSecret(value: String) {
        // The encrypted entry name matches the one traktClientSecret reads and the migration list
        // uses.
        getEncryptedPrefs().edit()
            .putString("trakt_client_secret", value)
            .apply()
        // Keys.TRAKT_CLIENT_SECRET has the same name as the encrypted entry, so this clears any
        // plaintext copy left in the DataStore.
        context.dataStore.edit { prefs -> prefs.remove(Keys.TRAKT_CLIENT_SECRET) }
    }

    suspend fun setTmdbApiKey(value: String?) {
        // A null value removes the key from the encrypted prefs instead of writing a null; the
        // data store keeps no copy either way.
        if (value != null) {
            // tmdbApiKey re-reads this entry only on DataStore emissions, such as the edit after
            // this block.
            getEncryptedPrefs().edit().putString("tmdb_api_key", value).apply()
        } else {
            // After removal, tmdbApiKey falls back to the build-time BuildConfig key.
            getEncryptedPrefs().edit().remove("tmdb_api_key").apply()
        }
        context.dataStore.edit { prefs -> prefs.remove(Keys.TMDB_API_KEY) }
    }

    suspend fun setActiveProfileId(value: Int) { context.dataStore.edit { it[Keys.ACTIVE_PROFILE_ID] = value } }
    suspend fun setLastVersionCode(value: Int) { context.dataStore.edit { it[Keys.LAST_VERSION_CODE] = value } }
    suspend fun setColorBlindMode(value: Boolean) { context.dataStore.edit { it[Keys.COLOR_BLIND_MODE] = value } }
    suspend fun setRegexFilterRules(contentType: String, jsonRules: String) {
        // The read, filter and write run as one transaction, so concurrent updates for different
        // content types are not lost.
        context.dataStore.edit { prefs ->
            val current = prefs[Keys.REGEX_FILTER_RULES]?.toMutableSet() ?: mutableSetOf()
            // Remove old entry for this contentType
            current.removeAll { it.startsWith("::type=$contentType") || it.contains("::type=$contentType") }
            // Blank JSON adds nothing. For example, ("movie", "") deletes the movie rule, which
            // the step above already removed.
            if (jsonRules.isNotBlank()) {
                // This uses the same "json::type=contentType" layout that regexFilterRules splits
                // at its first marker.
                current.add("$jsonRules::type=$contentType")
            }
            prefs[Keys.REGEX_FILTER_RULES] = current
        }
    }
    /**
     * Stores the JSON text as given. No validation happens here, and addonGroups returns it
     * unchanged.
     */
    suspend fun setAddonGroups(jsonGroups: String) { context.dataStore.edit { it[Keys.ADDON_GROUPS] = jsonGroups } }
    suspend fun setSortPreset(value: String) { context.dataStore.edit { it[Keys.SORT_PRESET] = value } }
    /**
     * Keys.SOURCE_REQUIRED_TAGS has the same name as sourceRequiredTagsKey. The whole set is
     * replaced.
     */
    suspend fun setSourceRequiredTags(value: Set<String>) { context.dataStore.edit { it[Keys.SOURCE_REQUIRED_TAGS] = value } }
    suspend fun setSourcePreferredTags(value: Set<String>) { context.dataStore.edit { it[Keys.SOURCE_PREFERRED_TAGS] = value } }

    suspend fun setSourceExcludedTags(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[sourceExcludedTagsKey] = value }
    }

    suspend fun setSourcePreferredGroups(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[sourcePreferredGroupsKey] = value }
    }

    suspend fun setSourceExcludedGroups(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[sourceExcludedGroupsKey] = value }
    }

    suspend fun setSourceMinSizeGb(value: Double?) {
        context.dataStore.edit { prefs ->
            if (value == null) {
                // Removing the key makes sourceMinSizeGb emit 0.0.
                prefs.remove(sourceMinSizeGbKey)
            } else {
                prefs[sourceMinSizeGbKey] = value.toString()
            }
        }
    }

    suspend fun setSourceMaxSizeGb(value: Double?) {
        context.dataStore.edit { prefs ->
            if (value == null) {
                // Removing the key makes sourceMaxSizeGb emit 0.0.
                prefs.remove(sourceMaxSizeGbKey)
            } else {
                prefs[sourceMaxSizeGbKey] = value.toString()
            }
        }
    }

    suspend fun setSourceExcludeDolbyVision(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceExcludeDolbyVisionKey] = value }
    }

    suspend fun setSourceExcludeHdr(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceExcludeHdrKey] = value }
    }

    suspend fun setSourceExcludeAv1(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceExcludeAv1Key] = value }
    }

    suspend fun setSourcePreset(value: String) {
        context.dataStore.edit { prefs -> prefs[sourcePresetKey] = value }
    }

    /**
     * null removes the key, and sourceBitrateBudgetMbps then emits null. Any non-null Double is
     * stored as-is.
     */
    suspend fun setSourceBitrateBudgetMbps(value: Double?) {
        context.dataStore.edit { prefs ->
            if (value == null) prefs.remove(sourceBitrateBudgetKey) else prefs[sourceBitrateBudgetKey] = value
        }
    }

    suspend fun setSourceFilterSlowResults(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceFilterSlowResultsKey] = value }
    }

    /**
     * Encoded with the default Json as a JSON array, matching the decode in homeCatalogOrderKeys.
     * An empty list is stored as "[]" and reads back as empty.
     */
    suspend fun setHomeCatalogOrderKeys(value: List<String>) {
        context.dataStore.edit { prefs ->
            prefs[homeCatalogOrderKeysKey] = kotlinx.serialization.json.Json.encodeToString(value)
        }
    }

    /**
     * Keys are joined with commas, the form disabledHomeCatalogKeys reads back.
     */
    suspend fun setDisabledHomeCatalogKeys(value: List<String>) {
        // An empty list is stored as "", which disabledHomeCatalogKeys reads back as an empty
        // list.
        context.dataStore.edit { prefs ->
            prefs[disabledHomeCatalogKeysKey] = value.joinToString(",")
        }
    }

    suspend fun setFollowAddonsOrder(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[followAddonsOrderKey] = value }
    }

    suspend fun setPosterShape(value: String) {
        context.dataStore.edit { prefs -> prefs[posterShapeKey] = value }
    }

    suspend fun setNavigationStyle(value: String) {
        context.dataStore.edit { prefs -> prefs[navigationStyleKey] = value }
    }

    /**
     * The secret key names here are the same strings used with the encrypted prefs, so any plaintext
     * copy can be removed by the same name.
     */
    private object Keys {
        // Secrets
        val TRAKT_CLIENT_SECRET = stringPreferencesKey("trakt_client_secret")
        /**
         * Same name as the encrypted entry, so setTmdbApiKey can clear any plaintext copy by this
         * key.
         */
        val TMDB_API_KEY = stringPreferencesKey("tmdb_api_key")

        /**
         * Same names as activeProfileIdKey and lastVersionCodeKey. The flows and setters for
         * profile and version go through these.
         */
        val ACTIVE_PROFILE_ID = intPreferencesKey("active_profile_id")
        val LAST_VERSION_CODE = intPreferencesKey("last_version_code")

        // Display
        val COLOR_BLIND_MODE = booleanPreferencesKey("color_blind_mode")
        /**
         * Same name as regexFilterRulesKey. Each entry uses the "json::type=contentType" layout.
         */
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

    private companion object {
        // ASCII unit separator, used to join stored list entries
        const val DELIMITER = "\u001F"

        /**
         * Same name as sourceModeKey, so both address one stored entry.
         */
        private val SOURCE_MODE = stringPreferencesKey("source_mode")
        private val PREFER_DEBRID_CACHED = booleanPreferencesKey("prefer_debrid_cached")
        private val AUTO_FALLBACK_ON_FAILURE = booleanPreferencesKey("auto_fallback_on_failure")
        private val EXTERNAL_PLAYER_DEFAULT = stringPreferencesKey("external_player_default")
        private val PLAYBACK_SPEED_MEMORY = booleanPreferencesKey("playback_speed_memory")
        /**
         * The key behind ottEnabledSet and setOttProviderEnabled. Its name differs from
         * ottEnabledSetKey's.
         */
        private val OTT_ENABLED_PROVIDERS = stringSetPreferencesKey("ott_enabled_providers")

        // Home screen
        /** Ordered list of content-row ids joined with the unit separator (U+001F). */
        private val ROW_ORDER = stringPreferencesKey("home_row_order")
        /**
         * These match the member keys showTraktRowsKey, showGenreRowsKey and homeSourceFilterKey
         * by name, so either form addresses the same entries.
         */
        private val SHOW_TRAKT_ROWS = booleanPreferencesKey("show_trakt_rows")
        private val SHOW_GENRE_ROWS = booleanPreferencesKey("show_genre_rows")
        private val HOME_SOURCE_FILTER = stringPreferencesKey("home_source_filter")
    }
}

// ── Private serialisation helpers ─────────────────────────────────────────────

private val prefsJson = Json {
    // Used only by decodeList. setRecentSearches encodes with the default Json, and a plain JSON
    // string array decodes the same under either configuration.
    ignoreUnknownKeys = true
    encodeDefaults = true
}

// Missing or malformed JSON yields an empty list.
private fun String?.decodeList(): List<String> =
    if (this == null) emptyList() else runCatching { prefsJson.decodeFromString<List<String>>(this) }.getOrDefault(emptyList())
