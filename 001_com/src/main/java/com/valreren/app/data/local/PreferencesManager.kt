package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

// DataStore for non-sensitive preferences
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "valreren_preferences")

/**
 * Preferences manager using Encrypted SharedPreferences for sensitive data
 * and DataStore for all other app preferences.
 */
@Singleton
class PreferencesManager @Inject constructor(@param:ApplicationContext private val context: Context) {

    // Encrypted SharedPreferences for sensitive data
    private val encryptedPrefs by lazy {
        // This runs lazily on the first credential read, so creating the master key and opening
        // the encrypted file stay off the constructor path. A failure here surfaces at that first
        // read.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            context,
            "valreren_encrypted_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    // Theme
    private val themeKey = stringPreferencesKey("theme")
    // The raw string goes through AppTheme.fromString, and the result's name is emitted. This way
    // the flow yields an AppTheme name rather than arbitrary stored text.
    val theme: Flow<String> = context.dataStore.data.map { prefs ->
        AppTheme.fromString(prefs[themeKey]).name
    }

    // Accent color
    private val accentColorKey = intPreferencesKey("accent_color")
    // The literal is a Long because 0xFF8B5CF6 exceeds Int.MAX_VALUE. toInt keeps the low 32 bits,
    // so the stored ARGB value is negative (-7644170), and the alpha byte 0xFF ends up in the sign
    // bit.
    val accentColor: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[accentColorKey] ?: 0xFF8B5CF6.toInt()
    }

    private val accentColorNameKey = stringPreferencesKey("accent_color_name")
    val accentColorName: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[accentColorNameKey] ?: "Velvet"
    }

    // Subtitle Settings
    private val subtitleLanguageKey = stringPreferencesKey("subtitle_language")
    val subtitleLanguage: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleLanguageKey] ?: "en"
    }

    private val subtitleSizeKey = intPreferencesKey("subtitle_size")
    val subtitleSize: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[subtitleSizeKey] ?: 100
    }

    private val subtitleAlwaysShowKey = booleanPreferencesKey("subtitle_always_show")
    val subtitleAlwaysShow: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[subtitleAlwaysShowKey] ?: false
    }

    private val subtitleForcedKey = booleanPreferencesKey("subtitle_forced")
    val subtitleForced: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[subtitleForcedKey] ?: false
    }

    private val subtitleColorKey = stringPreferencesKey("subtitle_color")
    val subtitleColor: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleColorKey] ?: "White"
    }

    private val subtitleBgOpacityKey = stringPreferencesKey("subtitle_bg_opacity")
    val subtitleBgOpacity: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleBgOpacityKey] ?: "25%"
    }

    private val subtitleEncodingKey = stringPreferencesKey("subtitle_encoding")
    val subtitleEncoding: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[subtitleEncodingKey] ?: "Auto-detect"
    }

    private val subtitleSyncOffsetKey = intPreferencesKey("subtitle_sync_offset")
    // Can be negative; 0 means no offset. The value is stored as given, with no range check.
    val subtitleSyncOffset: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[subtitleSyncOffsetKey] ?: 0
    }

    private val audioLanguageKey = stringPreferencesKey("audio_language")
    val audioLanguage: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[audioLanguageKey] ?: "en"
    }

    private val subtitleProviderPriorityKey = stringSetPreferencesKey("subtitle_provider_priority")
    // This is stored as a string set. The default holds two provider names, and an explicitly
    // saved empty set is returned as empty, not replaced by the default.
    val subtitleProviderPriority: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[subtitleProviderPriorityKey] ?: setOf("OpenSubtitles", "SubDL")
    }

    private val preferEmbeddedSubtitlesKey = booleanPreferencesKey("prefer_embedded_subtitles")
    val preferEmbeddedSubtitles: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[preferEmbeddedSubtitlesKey] ?: false
    }

    private val preferHashMatchedSubtitlesKey = booleanPreferencesKey("prefer_hash_matched_subtitles")
    val preferHashMatchedSubtitles: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[preferHashMatchedSubtitlesKey] ?: false
    }

    // Playback settings
    private val defaultPlaybackSpeedKey = floatPreferencesKey("default_playback_speed")
    val defaultPlaybackSpeed: Flow<Float> = context.dataStore.data.map { prefs ->
        prefs[defaultPlaybackSpeedKey] ?: 1.0f
    }

    private val enableAutoPlayKey = booleanPreferencesKey("enable_auto_play")
    val enableAutoPlay: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[enableAutoPlayKey] ?: true
    }

    private val preferredQualityKey = stringPreferencesKey("preferred_quality")
    val preferredQuality: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[preferredQualityKey] ?: "Auto"
    }

    private val maxCacheSizeKey = intPreferencesKey("max_cache_size")
    // Every flow reads the shared DataStore and emits again on any change to it, not only on
    // changes to its own key.
    val maxCacheSize: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[maxCacheSizeKey] ?: 500
    }

    private val autoplayPreviewsKey = booleanPreferencesKey("autoplay_previews")
    val autoplayPreviews: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[autoplayPreviewsKey] ?: true
    }

    private val trailerPreviewDelaySecondsKey = intPreferencesKey("trailer_preview_delay_seconds")
    val trailerPreviewDelaySeconds: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[trailerPreviewDelaySecondsKey] ?: 2
    }

    // Playback Behavior
    private val resumeBehaviorKey = stringPreferencesKey("resume_behavior")
    val resumeBehavior: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[resumeBehaviorKey] ?: "Ask"
    }

    private val skipIntroModeKey = stringPreferencesKey("skip_intro_mode")
    val skipIntroMode: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[skipIntroModeKey] ?: "Button"
    }

    private val skipRecapModeKey = stringPreferencesKey("skip_recap_mode")
    val skipRecapMode: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[skipRecapModeKey] ?: "Button"
    }

    private val skipCreditsKey = booleanPreferencesKey("skip_credits")
    val skipCredits: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[skipCreditsKey] ?: false
    }

    private val nextEpisodeCountdownKey = intPreferencesKey("next_episode_countdown")
    val nextEpisodeCountdown: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[nextEpisodeCountdownKey] ?: 5
    }

    private val preferredDebridServiceKey = stringPreferencesKey("preferred_debrid_service")
    val preferredDebridService: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[preferredDebridServiceKey] ?: "Debrid"
    }

    private val sourceModeKey = stringPreferencesKey("source_mode")
    val sourceMode: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[sourceModeKey] ?: "All"
    }

    private val preferDebridCachedKey = booleanPreferencesKey("prefer_debrid_cached")
    val preferDebridCached: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[preferDebridCachedKey] ?: true
    }

    private val autoFallbackOnFailureKey = booleanPreferencesKey("auto_fallback_on_failure")
    val autoFallbackOnFailure: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[autoFallbackOnFailureKey] ?: false
    }

    private val externalPlayerDefaultKey = stringPreferencesKey("external_player_default")
    val externalPlayerDefault: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[externalPlayerDefaultKey] ?: "Ask"
    }

    private val playbackSpeedMemoryKey = booleanPreferencesKey("playback_speed_memory")
    val playbackSpeedMemory: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[playbackSpeedMemoryKey] ?: false
    }

    // OTT streaming sources
    private val ottRowEnabledKey = stringPreferencesKey("ott_row_enabled")

    // Holds names of enabled providers; when the key is absent, none are enabled.
    private val ottEnabledSetKey = stringSetPreferencesKey("ott_enabled_set")

    /** Set of enabled OttProvider names. */
    val ottEnabledSet: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[ottEnabledSetKey] ?: emptySet()
    }

    // Home Customization
    private val rowOrderKey = stringPreferencesKey("row_order")
    private val defaultRowOrder: List<String> = emptyList()
    // split(",") on a stored empty string returns [""] rather than an empty list, because there is
    // no empty-entry filter here as there is in homeCatalogOrderKeys. Entries must not contain
    // commas, or they split into several items.
    val rowOrder: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[rowOrderKey]?.split(",") ?: defaultRowOrder
    }

    private val showTraktRowsKey = booleanPreferencesKey("show_trakt_rows")
    val showTraktRows: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showTraktRowsKey] ?: true
    }

    private val showGenreRowsKey = booleanPreferencesKey("show_genre_rows")
    val showGenreRows: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showGenreRowsKey] ?: true
    }

    private val homeSourceFilterKey = stringPreferencesKey("home_source_filter")
    val homeSourceFilter: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[homeSourceFilterKey] ?: "All"
    }

    private val catalogSourceKey = stringPreferencesKey("catalog_source")
    val catalogSource: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[catalogSourceKey] ?: "AUTO"
    }

    private val genreRowSelectionKey = stringSetPreferencesKey("genre_row_selection")
    val genreRowSelection: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[genreRowSelectionKey] ?: emptySet()
    }

    private val cardSizeKey = stringPreferencesKey("card_size")
    val cardSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[cardSizeKey] ?: "Medium"
    }

    private val showRatingsOnCardsKey = booleanPreferencesKey("show_ratings_on_cards")
    val showRatingsOnCards: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showRatingsOnCardsKey] ?: true
    }

    private val showDebridBadgeKey = booleanPreferencesKey("show_debrid_badge")
    val showDebridBadge: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showDebridBadgeKey] ?: true
    }

    private val showOttBadgesKey = booleanPreferencesKey("show_ott_badges")
    val showOttBadges: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showOttBadgesKey] ?: true
    }

    // Accessibility
    private val reduceMotionKey = booleanPreferencesKey("reduce_motion")
    val reduceMotion: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[reduceMotionKey] ?: false
    }

    private val fontSizeKey = stringPreferencesKey("font_size")
    val fontSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[fontSizeKey] ?: "Medium"
    }

    private val safeAreaPaddingKey = stringPreferencesKey("safe_area_padding")
    val safeAreaPadding: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[safeAreaPaddingKey] ?: "Medium"
    }

    // Privacy Controls
    private val watchHistoryEnabledKey = booleanPreferencesKey("watch_history_enabled")
    val watchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[watchHistoryEnabledKey] ?: true
    }

    private val hideWatchedContentKey = booleanPreferencesKey("hide_watched_content")
    val hideWatchedContent: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[hideWatchedContentKey] ?: false
    }

    private val searchHistoryEnabledKey = booleanPreferencesKey("search_history_enabled")
    val searchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[searchHistoryEnabledKey] ?: true
    }

    private val recentSearchesKey = stringPreferencesKey("recent_searches")
    // Entries are joined with the unit separator instead of a comma, so a search text containing
    // commas survives a round trip. Empty pieces, such as those from a leading or trailing
    // separator, are dropped.
    val recentSearches: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[recentSearchesKey]?.split("$DELIMITER")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    private val privateModeKey = booleanPreferencesKey("private_mode")
    val privateMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[privateModeKey] ?: false
    }

    // Notifications
    private val notifyNewEpisodesKey = booleanPreferencesKey("notify_new_episodes")
    val notifyNewEpisodes: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyNewEpisodesKey] ?: true
    }

    private val notifyDebridExpiryKey = booleanPreferencesKey("notify_debrid_expiry")
    val notifyDebridExpiry: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyDebridExpiryKey] ?: true
    }

    private val notifyAddonHealthKey = booleanPreferencesKey("notify_addon_health")
    val notifyAddonHealth: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyAddonHealthKey] ?: true
    }

    private val notifyRecommendationsKey = booleanPreferencesKey("notify_recommendations")
    val notifyRecommendations: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[notifyRecommendationsKey] ?: false
    }

    // Performance & Network
    private val addonTimeoutSecondsKey = intPreferencesKey("addon_timeout_seconds")
    val addonTimeoutSeconds: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[addonTimeoutSecondsKey] ?: 8
    }

    private val parallelAddonCallsKey = intPreferencesKey("parallel_addon_calls")
    val parallelAddonCalls: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[parallelAddonCallsKey] ?: 4
    }

    private val imageCacheSizeKey = stringPreferencesKey("image_cache_size")
    val imageCacheSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[imageCacheSizeKey] ?: "256 MB"
    }

    // Developer
    private val developerModeKey = booleanPreferencesKey("developer_mode")
    val developerMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[developerModeKey] ?: false
    }

    private val playerDiagnosticsEnabledKey = booleanPreferencesKey("player_diagnostics_enabled")
    val playerDiagnosticsEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[playerDiagnosticsEnabledKey] ?: false
    }

    // Debrid Source Preferences
    private val safeModeKey = booleanPreferencesKey("safe_mode")
    val safeMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[safeModeKey] ?: false
    }

    private val autoSelectDebridKey = booleanPreferencesKey("auto_select_debrid")
    val autoSelectDebrid: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[autoSelectDebridKey] ?: true
    }

    private val prefer4kDebridKey = booleanPreferencesKey("prefer_4k_debrid")
    val prefer4kDebrid: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[prefer4kDebridKey] ?: false
    }

    private val showDebridNameInSourcesKey = booleanPreferencesKey("show_debrid_name_in_sources")
    val showDebridNameInSources: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showDebridNameInSourcesKey] ?: true
    }

    private val fallbackToFreeKey = booleanPreferencesKey("fallback_to_free")
    val fallbackToFree: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[fallbackToFreeKey] ?: false
    }

    // Trakt Integration
    private val traktScrobbleEnabledKey = booleanPreferencesKey("trakt_scrobble_enabled")
    val traktScrobbleEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktScrobbleEnabledKey] ?: false
    }

    private val traktSyncWatchlistKey = booleanPreferencesKey("trakt_sync_watchlist")
    val traktSyncWatchlist: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktSyncWatchlistKey] ?: false
    }

    private val traktSyncRatingsKey = booleanPreferencesKey("trakt_sync_ratings")
    val traktSyncRatings: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktSyncRatingsKey] ?: false
    }

    private val traktShowRatingsKey = booleanPreferencesKey("trakt_show_ratings")
    val traktShowRatings: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[traktShowRatingsKey] ?: false
    }

    private val continueWatchingSourceKey = stringPreferencesKey("continue_watching_source")
    val continueWatchingSource: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[continueWatchingSourceKey] ?: "Local"
    }

    private val debridPriorityOrderKey = stringPreferencesKey("debrid_priority_order")
    private val defaultDebridPriority: List<String> = emptyList()
    // This has the same comma format and the same empty-string behavior as rowOrder. An absent key
    // falls back to an empty list.
    val debridPriorityOrder: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[debridPriorityOrderKey]?.split(",") ?: defaultDebridPriority
    }

    // Trakt account
    private val traktTokenExpiresAtKey = longPreferencesKey("trakt_token_expires_at")
    // 0L stands for no stored expiry and is returned when the key is absent.
    val traktTokenExpiresAt: Flow<Long> = context.dataStore.data.map { prefs ->
        prefs[traktTokenExpiresAtKey] ?: 0L
    }

    private val traktUsernameKey = stringPreferencesKey("trakt_username")
    val traktUsername: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[traktUsernameKey] ?: ""
    }

    private val traktPlanKey = stringPreferencesKey("trakt_plan")
    val traktPlan: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[traktPlanKey] ?: ""
    }

    // User-supplied credentials, kept in the encrypted store
    val traktClientId: Flow<String> = flow {
        // Unlike the DataStore flows, this builder reads once per collection and emits a single
        // value. A later write to the encrypted store does not reach a collector that is already
        // running.
        emit(encryptedPrefs.getString("trakt_client_id", "") ?: "")
    }

    val traktClientSecret: Flow<String> = flow {
        emit(encryptedPrefs.getString("trakt_client_secret", "") ?: "")
    }

    val tmdbApiKey: Flow<String> = flow {
        emit(encryptedPrefs.getString("tmdb_api_key", "") ?: "")
    }

    // Profiles
    private val activeProfileIdKey = intPreferencesKey("active_profile_id")
    // Returns 0 when no profile id has been saved.
    val activeProfileId: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[activeProfileIdKey] ?: 0
    }

    private val lastVersionCodeKey = intPreferencesKey("last_version_code")
    // Returns 0 when no version code has been saved.
    val lastVersionCode: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[lastVersionCodeKey] ?: 0
    }

    private val colorBlindModeKey = booleanPreferencesKey("color_blind_mode")
    val colorBlindMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[colorBlindModeKey] ?: false
    }

    // Each stored rule is "pattern<DELIMITER>replacement"
    private val regexFilterRulesKey = stringSetPreferencesKey("regex_filter_rules")
    val regexFilterRules: Flow<Map<String, String>> = context.dataStore.data.map { prefs ->
        prefs[regexFilterRulesKey]?.mapNotNull { entry ->
            val parts = entry.split(DELIMITER, limit = 2)
            // An entry with no delimiter gives one part and is dropped rather than failing the
            // whole map. If two entries share a pattern, toMap keeps whichever comes last in the
            // set's iteration order.
            if (parts.size == 2) parts[0] to parts[1] else null
        }?.toMap() ?: emptyMap()
    }

    private val addonGroupsKey = stringPreferencesKey("addon_groups")
    val addonGroups: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[addonGroupsKey] ?: ""
    }

    private val sortPresetKey = stringPreferencesKey("sort_preset")
    val sortPreset: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[sortPresetKey] ?: ""
    }

    // Source filters
    private val sourceRequiredTagsKey = stringSetPreferencesKey("source_required_tags")
    private val sourcePreferredTagsKey = stringSetPreferencesKey("source_preferred_tags")
    private val sourceExcludedTagsKey = stringSetPreferencesKey("source_excluded_tags")
    private val sourcePreferredGroupsKey = stringSetPreferencesKey("source_preferred_groups")
    private val sourceExcludedGroupsKey = stringSetPreferencesKey("source_excluded_groups")
    private val sourceMinSizeGbKey = stringPreferencesKey("source_min_size_gb")
    private val sourceMaxSizeGbKey = stringPreferencesKey("source_max_size_gb")
    private val sourceExcludeDolbyVisionKey = booleanPreferencesKey("source_exclude_dolby_vision")
    private val sourceExcludeHdrKey = booleanPreferencesKey("source_exclude_hdr")
    private val sourceExcludeAv1Key = booleanPreferencesKey("source_exclude_av1")

    val sourceRequiredTags: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[sourceRequiredTagsKey] ?: emptySet()
    }

    val sourcePreferredTags: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[sourcePreferredTagsKey] ?: emptySet()
    }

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

    // Sizes are kept as text and parsed here. Text that is absent or unparseable, such as "abc",
    // reads as 0.0, the same as an explicit zero.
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

    // Home catalogs
    private val homeCatalogOrderKeysKey = stringPreferencesKey("home_catalog_order_keys")
    // Comma-joined keys; empty pieces are filtered, so "" or "a,,b" give [] and [a, b]. A key
    // containing a comma cannot be stored intact.
    val homeCatalogOrderKeys: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[homeCatalogOrderKeysKey]?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    private val disabledHomeCatalogKeysKey = stringPreferencesKey("disabled_home_catalog_keys")
    // Same comma-joined format and empty filtering as homeCatalogOrderKeys.
    val disabledHomeCatalogKeys: Flow<List<String>> = context.dataStore.data.map { prefs ->
        prefs[disabledHomeCatalogKeysKey]?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    private val followAddonsOrderKey = booleanPreferencesKey("follow_addons_order")
    val followAddonsOrder: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[followAddonsOrderKey] ?: false
    }

    private val posterShapeKey = stringPreferencesKey("poster_shape")
    val posterShape: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[posterShapeKey] ?: ""
    }

    private val navigationStyleKey = stringPreferencesKey("navigation_style")
    val navigationStyle: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[navigationStyleKey] ?: ""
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
        // Color and name are written in one edit, so collectors never see a new color paired with
        // the old name. Only the low 32 bits of the Long color are kept, matching the Int default
        // above.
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

    // The value is stored as given, with no clamping; the read default is 100.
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

    // The whole set replaces the previous value, and duplicates collapse because the parameter is
    // a Set.
    suspend fun setSubtitleProviderPriority(providers: Set<String>) {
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
        // The speed is written unvalidated; the read default is 1.0f.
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

    // Any Int is accepted, including zero or negative values; the read default is 500.
    suspend fun setMaxCacheSize(maxSize: Int) {
        context.dataStore.edit { prefs ->
            prefs[maxCacheSizeKey] = maxSize
        }
    }

    suspend fun setAutoplayPreviews(enable: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[autoplayPreviewsKey] = enable
        }
    }

    // Any Int is accepted, including zero or negative values; the read default is 2 seconds.
    suspend fun setTrailerPreviewDelaySeconds(seconds: Int) {
        context.dataStore.edit { prefs ->
            prefs[trailerPreviewDelaySecondsKey] = seconds
        }
    }

    // DELIMITER is the ASCII unit separator; it separates recent searches and regex rule parts
    // because it is unlikely to appear in user text.
    private companion object {
        // ASCII unit separator, used to join stored list entries
        const val DELIMITER = "\u001F"
    }
}
