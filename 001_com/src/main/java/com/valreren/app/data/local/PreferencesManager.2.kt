package com.valreren.app.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.valreren.app.BuildConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Each flow below maps the whole preferences snapshot. Any write to any key re-emits every flow,
 * so collectors that need change-only updates should apply distinctUntilChanged. Each default
 * applies only while its key has never been written.
 */
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Secrets are kept in EncryptedSharedPreferences (Keystore-backed master
    // key) rather than the plaintext preferences DataStore.
    private val encryptedPrefs: SharedPreferences by lazy {
        // The master key lives in the Android Keystore. If that key is lost, values written before
        // can no longer be decrypted.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // The file name is the on-disk identity of the secrets store. Renaming it orphans every
        // stored secret, and the credential flows then fall back to build-time values.
        EncryptedSharedPreferences.create(
            context, "valreren_encrypted_secrets", masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Runs before any flow property below is initialised, because Kotlin runs init blocks and
     * property initialisers in the order they are written. runBlocking blocks the injecting thread
     * until the migration finishes, so the first PreferencesManager injection pays this cost.
     */
    init {
        // Secrets migration, run synchronously before the flows are built.
        runBlocking { migrateSecretsIfNeeded() }
    }

    // Theme
    internal val themeKey = stringPreferencesKey("theme")
    val theme: Flow<String> = context.dataStore.data.map { it[themeKey] ?: "system" }

    // Accent color (ARGB int)
    internal val accentColorKey = intPreferencesKey("accent_color")
    /**
     * 0xFF3B82F6 is larger than Int.MAX_VALUE as a Long literal. toInt keeps the same 32 ARGB bits
     * as a negative Int, and the top byte 0xFF is fully opaque alpha.
     */
    val accentColor: Flow<Int> = context.dataStore.data.map { it[accentColorKey] ?: 0xFF3B82F6.toInt() }

    internal val accentColorNameKey = stringPreferencesKey("accent_color_name")
    /**
     * This is stored separately from accentColor and is not derived from it, so the two can
     * disagree if only one is written.
     */
    val accentColorName: Flow<String> = context.dataStore.data.map { it[accentColorNameKey] ?: "Blue" }

    // Subtitle
    internal val subtitleLanguageKey = stringPreferencesKey("subtitle_language")
    val subtitleLanguage: Flow<String> = context.dataStore.data.map { it[subtitleLanguageKey] ?: "en" }

    internal val subtitleSizeKey = intPreferencesKey("subtitle_size")
    /**
     * This is an int with a default of 100, read as a percentage scale.
     */
    val subtitleSize: Flow<Int> = context.dataStore.data.map { it[subtitleSizeKey] ?: 100 }

    internal val subtitleAlwaysShowKey = booleanPreferencesKey("subtitle_always_show")
    val subtitleAlwaysShow: Flow<Boolean> = context.dataStore.data.map { it[subtitleAlwaysShowKey] ?: false }

    internal val subtitleForcedKey = booleanPreferencesKey("subtitle_forced")
    val subtitleForced: Flow<Boolean> = context.dataStore.data.map { it[subtitleForcedKey] ?: false }

    // Subtitle styling
    internal val subtitleColorKey = stringPreferencesKey("subtitle_color")
    val subtitleColor: Flow<String> = context.dataStore.data.map { it[subtitleColorKey] ?: "#FFFFFF" }

    internal val subtitleBgOpacityKey = stringPreferencesKey("subtitle_bg_opacity")
    val subtitleBgOpacity: Flow<String> = context.dataStore.data.map { it[subtitleBgOpacityKey] ?: "semi" }

    internal val subtitleEncodingKey = stringPreferencesKey("subtitle_encoding")
    val subtitleEncoding: Flow<String> = context.dataStore.data.map { it[subtitleEncodingKey] ?: "auto" }

    internal val subtitleSyncOffsetKey = intPreferencesKey("subtitle_sync_offset")
    /**
     * The unit is not fixed here. 0 means no shift, and negative values are allowed by the Int
     * type.
     */
    val subtitleSyncOffset: Flow<Int> = context.dataStore.data.map { it[subtitleSyncOffsetKey] ?: 0 }

    internal val audioLanguageKey = stringPreferencesKey("audio_language")
    val audioLanguage: Flow<String> = context.dataStore.data.map { it[audioLanguageKey] ?: "en" }

    internal val subtitleProviderPriorityKey = stringSetPreferencesKey("subtitle_provider_priority")
    /**
     * DataStore string sets have no defined order, so iteration order here is not a reliable
     * priority order. Callers needing a ranking must impose it themselves.
     */
    val subtitleProviderPriority: Flow<Set<String>> = context.dataStore.data.map {
        it[subtitleProviderPriorityKey]
            ?: setOf("opensubtitles", "opensubtitles_compat", "embedded", "debrid")
    }

    internal val preferEmbeddedSubtitlesKey = booleanPreferencesKey("prefer_embedded_subtitles")
    val preferEmbeddedSubtitles: Flow<Boolean> = context.dataStore.data.map { it[preferEmbeddedSubtitlesKey] ?: true }

    /** Rank tracks exactly hash-matched to THIS release above merely-good matches. */
    internal val preferHashMatchedSubtitlesKey = booleanPreferencesKey("prefer_hash_matched_subtitles")
    val preferHashMatchedSubtitles: Flow<Boolean> = context.dataStore.data.map { it[preferHashMatchedSubtitlesKey] ?: true }

    // Playback
    internal val defaultPlaybackSpeedKey = floatPreferencesKey("default_playback_speed")
    /**
     * This is the starting speed. When playbackSpeedMemory is on, a speed remembered from playback
     * may replace it.
     */
    val defaultPlaybackSpeed: Flow<Float> = context.dataStore.data.map { it[defaultPlaybackSpeedKey] ?: 1.0f }

    internal val enableAutoPlayKey = booleanPreferencesKey("enable_auto_play")
    val enableAutoPlay: Flow<Boolean> = context.dataStore.data.map { it[enableAutoPlayKey] ?: true }

    internal val preferredQualityKey = stringPreferencesKey("preferred_quality")
    val preferredQuality: Flow<String> = context.dataStore.data.map { it[preferredQualityKey] ?: "auto" }

    // Cache
    internal val maxCacheSizeKey = intPreferencesKey("max_cache_size_mb")
    /**
     * The value is in megabytes, as the key name states.
     */
    val maxCacheSize: Flow<Int> = context.dataStore.data.map { it[maxCacheSizeKey] ?: 500 }

    // Home autoplay previews: trailer preview after focusing a row item
    internal val autoplayPreviewsKey = booleanPreferencesKey("autoplay_previews")
    val autoplayPreviews: Flow<Boolean> = context.dataStore.data.map { it[autoplayPreviewsKey] ?: false }

    internal val trailerPreviewDelaySecondsKey = intPreferencesKey("trailer_preview_delay_seconds")
    /** Seconds of focus on a poster before its trailer autoplays (0 = instant). */
    val trailerPreviewDelaySeconds: Flow<Int> = context.dataStore.data.map { it[trailerPreviewDelaySecondsKey] ?: 2 }

    // Playback
    internal val resumeBehaviorKey = stringPreferencesKey("resume_behavior")
    /** "ask" (default dialog), "always" (silent resume), or "never" (start over). */
    val resumeBehavior: Flow<String> = context.dataStore.data.map { it[resumeBehaviorKey] ?: "ask" }

    internal val skipIntroModeKey = stringPreferencesKey("skip_intro_mode")
    /** "off" / "show" (tap button) / "auto" (jump inside window). */
    val skipIntroMode: Flow<String> = context.dataStore.data.map { it[skipIntroModeKey] ?: "show" }

    internal val skipRecapModeKey = stringPreferencesKey("skip_recap_mode")
    /** "off" / "show" (tap) / "auto" (jump inside window) for "Previously on…" recaps. */
    val skipRecapMode: Flow<String> = context.dataStore.data.map { it[skipRecapModeKey] ?: "off" }

    internal val skipCreditsKey = booleanPreferencesKey("skip_credits")
    /** When on, cross the credit crawl at end-of-episode instead of "End of series". */
    val skipCredits: Flow<Boolean> = context.dataStore.data.map { it[skipCreditsKey] ?: false }

    internal val nextEpisodeCountdownKey = intPreferencesKey("next_episode_countdown")
    /** Seconds of countdown before advancing to the next episode. */
    val nextEpisodeCountdown: Flow<Int> = context.dataStore.data.map { it[nextEpisodeCountdownKey] ?: 15 }

    // Stremio API
    internal val preferredDebridServiceKey = stringPreferencesKey("preferred_debrid_service")
    /**
     * An empty string means no preferred debrid service has been chosen.
     */
    val preferredDebridService: Flow<String> = context.dataStore.data.map { it[preferredDebridServiceKey] ?: "" }

    // Source selection mode: manual / debrid_only / torrent_only / hybrid
    internal val sourceModeKey = stringPreferencesKey("source_mode")
    val sourceMode: Flow<String> = context.dataStore.data.map { it[sourceModeKey] ?: "manual" }

    // Prefer debrid-cached sources
    internal val preferDebridCachedKey = booleanPreferencesKey("prefer_debrid_cached")
    val preferDebridCached: Flow<Boolean> = context.dataStore.data.map { it[preferDebridCachedKey] ?: true }

    // Auto-fallback to another source on load failure
    internal val autoFallbackOnFailureKey = booleanPreferencesKey("auto_fallback_on_failure")
    val autoFallbackOnFailure: Flow<Boolean> = context.dataStore.data.map { it[autoFallbackOnFailureKey] ?: true }

    // External player default: "ask" shows the picker sheet, "always"
    // launches the remembered package directly.
    internal val externalPlayerDefaultKey = stringPreferencesKey("external_player_default")
    val externalPlayerDefault: Flow<String> = context.dataStore.data.map { it[externalPlayerDefaultKey] ?: "ask" }

    // Playback speed memory: when on, the speed picked during playback
    // survives the player being relaunched; when off every session starts at
    // the Defaults → Default speed.
    internal val playbackSpeedMemoryKey = booleanPreferencesKey("playback_speed_memory")
    val playbackSpeedMemory: Flow<Boolean> = context.dataStore.data.map { it[playbackSpeedMemoryKey] ?: true }

    // OTT row toggles
    internal val ottRowEnabledKey = stringPreferencesKey("ott_row_enabled")

    internal val ottEnabledSetKey = stringSetPreferencesKey("ott_enabled_set")
    /**
     * An empty set by default means no OTT rows are enabled.
     */
    val ottEnabledSet: Flow<Set<String>> = context.dataStore.data.map { it[ottEnabledSetKey] ?: emptySet() }

    // Home row order
    internal val rowOrderKey = stringPreferencesKey("row_order_v2")
    private val defaultRowOrder = listOf("continue_watching", "trending", "trakt_recommendations", "netflix", "prime", "hbo", "disney", "trakt_watchlist", "new_releases", "genre")
    /**
     * The saved value is a comma-joined list with blank entries dropped, so ",,trending," gives
     * ["trending"]. With no saved value, saved is null. mergedRowOrder receives the defaults and
     * "certified" as an id to drop, so a stale saved order that still holds it loses it.
     */
    val rowOrder: Flow<List<String>> = context.dataStore.data.map {
        val saved = it[rowOrderKey]?.split(",")?.filter { s -> s.isNotBlank() }
        mergedRowOrder(saved, defaultRowOrder, removedIds = setOf("certified"))
    }

    // Optional rows — hidden by default; the user opts in
    internal val showTraktRowsKey = booleanPreferencesKey("show_trakt_rows")
    val showTraktRows: Flow<Boolean> = context.dataStore.data.map { it[showTraktRowsKey] ?: false }

    // Genre Home rail, off by default
    internal val showGenreRowsKey = booleanPreferencesKey("show_genre_rows")
    val showGenreRows: Flow<Boolean> = context.dataStore.data.map { it[showGenreRowsKey] ?: false }

    // Catalog source
    internal val homeSourceFilterKey = stringPreferencesKey("home_source_filter")
    /**
     * This is private and not read anywhere in the code shown, so changing its default has no
     * effect through this class.
     */
    private val homeSourceFilter: Flow<String> = context.dataStore.data.map { it[homeSourceFilterKey] ?: "debrid" }

    internal val catalogSourceKey = stringPreferencesKey("catalog_source")
    /**
     * An empty string means no catalog source has been set.
     */
    val catalogSource: Flow<String> = context.dataStore.data.map { it[catalogSourceKey] ?: "" }

    // Genre row selection: null = auto, otherwise the user's chosen genres
    internal val genreRowSelectionKey = stringSetPreferencesKey("genre_row_selection")
    /**
     * Three states. If the key is absent the result is null, which means auto. If the key is
     * present, the user's set is returned, and an empty set means no genres were chosen. contains
     * is checked first so an explicit empty selection is not read as auto.
     */
    val genreRowSelection: Flow<Set<String>?> = context.dataStore.data.map { prefs ->
        if (prefs.contains(genreRowSelectionKey)) prefs[genreRowSelectionKey]?.toSet() ?: emptySet() else null
    }

    // Card size: small (3/row) | standard | large (2/row)
    internal val cardSizeKey = stringPreferencesKey("card_size")
    val cardSize: Flow<String> = context.dataStore.data.map { it[cardSizeKey] ?: "standard" }

    // Opt-in rating chip on poster cards
    internal val showRatingsOnCardsKey = booleanPreferencesKey("show_ratings_on_cards")
    val showRatingsOnCards: Flow<Boolean> = context.dataStore.data.map { it[showRatingsOnCardsKey] ?: false }

    // Cached/not-cached debrid badge on poster cards, opt-in
    internal val showDebridBadgeKey = booleanPreferencesKey("show_debrid_badge")
    val showDebridBadge: Flow<Boolean> = context.dataStore.data.map { it[showDebridBadgeKey] ?: false }

    // Badge items that are on the user's OTT services
    internal val showOttBadgesKey = booleanPreferencesKey("show_ott_badges")
    val showOttBadges: Flow<Boolean> = context.dataStore.data.map { it[showOttBadgesKey] ?: true }

    // Accessibility — reduce motion (shimmer + animations)
    internal val reduceMotionKey = booleanPreferencesKey("reduce_motion")
    val reduceMotion: Flow<Boolean> = context.dataStore.data.map { it[reduceMotionKey] ?: false }

    // UI — text scale: "small" / "medium" / "large"
    internal val fontSizeKey = stringPreferencesKey("font_size")
    val fontSize: Flow<String> = context.dataStore.data.map { it[fontSizeKey] ?: "medium" }

    // UI — TV overscan padding: "standard" / "large" / "max"
    internal val safeAreaPaddingKey = stringPreferencesKey("safe_area_padding")
    val safeAreaPadding: Flow<String> = context.dataStore.data.map { it[safeAreaPaddingKey] ?: "standard" }

    // Watch history
    internal val watchHistoryEnabledKey = booleanPreferencesKey("watch_history_enabled")
    val watchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { it[watchHistoryEnabledKey] ?: true }

    // Hide finished items from the content rows
    internal val hideWatchedContentKey = booleanPreferencesKey("hide_watched_content")
    val hideWatchedContent: Flow<Boolean> = context.dataStore.data.map { it[hideWatchedContentKey] ?: false }

    // Local search history
    internal val searchHistoryEnabledKey = booleanPreferencesKey("search_history_enabled")
    val searchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { it[searchHistoryEnabledKey] ?: true }

    /** Newline-joined recent search queries. */
    internal val recentSearchesKey = stringPreferencesKey("recent_searches_v1")
    /**
     * Entries are separated by "\n". An empty string means no history, so splitting it yields one
     * blank entry that readers must drop.
     */
    val recentSearches: Flow<String> = context.dataStore.data.map { it[recentSearchesKey] ?: "" }

    // Privacy
    internal val privateModeKey = booleanPreferencesKey("private_mode")
    val privateMode: Flow<Boolean> = context.dataStore.data.map { it[privateModeKey] ?: false }

    // Notifications
    internal val notifyNewEpisodesKey = booleanPreferencesKey("notify_new_episodes")
    val notifyNewEpisodes: Flow<Boolean> = context.dataStore.data.map { it[notifyNewEpisodesKey] ?: false }

    internal val notifyDebridExpiryKey = booleanPreferencesKey("notify_debrid_expiry")
    val notifyDebridExpiry: Flow<Boolean> = context.dataStore.data.map { it[notifyDebridExpiryKey] ?: false }

    internal val notifyAddonHealthKey = booleanPreferencesKey("notify_addon_health")
    val notifyAddonHealth: Flow<Boolean> = context.dataStore.data.map { it[notifyAddonHealthKey] ?: false }

    internal val notifyRecommendationsKey = booleanPreferencesKey("notify_recommendations")
    val notifyRecommendations: Flow<Boolean> = context.dataStore.data.map { it[notifyRecommendationsKey] ?: false }

    // Advanced
    internal val addonTimeoutSecondsKey = intPreferencesKey("addon_timeout_seconds")
    /**
     * The value is in seconds, with a default of 20. It is not clamped, so 0 or a negative value
     * reaches callers as stored.
     */
    val addonTimeoutSeconds: Flow<Int> = context.dataStore.data.map { it[addonTimeoutSecondsKey] ?: 20 }

    internal val parallelAddonCallsKey = intPreferencesKey("parallel_addon_calls")
    /**
     * There is no lower bound here. A stored 0 would reach callers unchanged.
     */
    val parallelAddonCalls: Flow<Int> = context.dataStore.data.map { it[parallelAddonCallsKey] ?: 5 }

    internal val imageCacheSizeKey = stringPreferencesKey("image_cache_size")
    val imageCacheSize: Flow<String> = context.dataStore.data.map { it[imageCacheSizeKey] ?: "auto" }

    internal val developerModeKey = booleanPreferencesKey("developer_mode")
    val developerMode: Flow<Boolean> = context.dataStore.data.map { it[developerModeKey] ?: false }

    // Verbose player diagnostics logging, opt-in
    internal val playerDiagnosticsEnabledKey = booleanPreferencesKey("player_diagnostics_enabled")
    val playerDiagnosticsEnabled: Flow<Boolean> = context.dataStore.data.map { it[playerDiagnosticsEnabledKey] ?: false }

    // Safe mode — escape hatch for broken playback settings
    internal val safeModeKey = booleanPreferencesKey("safe_mode")
    val safeMode: Flow<Boolean> = context.dataStore.data.map { it[safeModeKey] ?: false }

    // Stremio API extras
    internal val autoSelectDebridKey = booleanPreferencesKey("auto_select_debrid")
    val autoSelectDebrid: Flow<Boolean> = context.dataStore.data.map { it[autoSelectDebridKey] ?: false }

    // Prefer 4K debrid streams
    internal val prefer4kDebridKey = booleanPreferencesKey("prefer_4k_debrid")
    val prefer4kDebrid: Flow<Boolean> = context.dataStore.data.map { it[prefer4kDebridKey] ?: true }

    internal val showDebridNameInSourcesKey = booleanPreferencesKey("show_debrid_name_in_sources")
    val showDebridNameInSources: Flow<Boolean> = context.dataStore.data.map { it[showDebridNameInSourcesKey] ?: true }

    internal val fallbackToFreeKey = booleanPreferencesKey("fallback_to_free")
    val fallbackToFree: Flow<Boolean> = context.dataStore.data.map { it[fallbackToFreeKey] ?: false }

    // Trakt
    internal val traktScrobbleEnabledKey = booleanPreferencesKey("trakt_scrobble_enabled")
    val traktScrobbleEnabled: Flow<Boolean> = context.dataStore.data.map { it[traktScrobbleEnabledKey] ?: false }

    internal val traktSyncWatchlistKey = booleanPreferencesKey("trakt_sync_watchlist")
    val traktSyncWatchlist: Flow<Boolean> = context.dataStore.data.map { it[traktSyncWatchlistKey] ?: false }

    internal val traktSyncRatingsKey = booleanPreferencesKey("trakt_sync_ratings")
    val traktSyncRatings: Flow<Boolean> = context.dataStore.data.map { it[traktSyncRatingsKey] ?: false }

    internal val traktShowRatingsKey = booleanPreferencesKey("trakt_show_ratings")
    val traktShowRatings: Flow<Boolean> = context.dataStore.data.map { it[traktShowRatingsKey] ?: true }

    // Continue Watching source priority
    internal val continueWatchingSourceKey = stringPreferencesKey("continue_watching_source")
    val continueWatchingSource: Flow<String> = context.dataStore.data.map { it[continueWatchingSourceKey] ?: "local" }

    // Debrid provider priority order (comma-separated)
    internal val debridPriorityOrderKey = stringPreferencesKey("debrid_priority_order_v2")
    private val defaultDebridPriority = listOf("real_debrid", "all_debrid", "premiumize", "tor_box")
    /**
     * Saved entries come first and each default not yet saved is appended after them. distinct
     * keeps the first occurrence. For example, "tor_box,real_debrid" gives [tor_box, real_debrid,
     * all_debrid, premiumize]. An empty or missing value gives the default order. Unknown saved
     * ids are kept.
     */
    val debridPriorityOrder: Flow<List<String>> = context.dataStore.data.map {
        val saved = it[debridPriorityOrderKey]?.split(",")?.filter { s -> s.isNotBlank() } ?: emptyList()
        (saved + defaultDebridPriority).distinct()
    }

    // Trakt auth state
    internal val traktTokenExpiresAtKey = longPreferencesKey("trakt_token_expires_at")
    /**
     * 0L means no token expiry is recorded, which callers can read as not signed in. The unit and
     * epoch are set by the writer.
     */
    val traktTokenExpiresAt: Flow<Long> = context.dataStore.data.map { it[traktTokenExpiresAtKey] ?: 0L }

    internal val traktUsernameKey = stringPreferencesKey("trakt_username")
    val traktUsername: Flow<String> = context.dataStore.data.map { it[traktUsernameKey] ?: "" }

    // Cached Trakt subscription plan
    internal val traktPlanKey = stringPreferencesKey("trakt_plan")
    val traktPlan: Flow<String> = context.dataStore.data.map { it[traktPlanKey] ?: "" }

    // Custom Trakt/TMDB credentials (override BuildConfig defaults; empty = use build-time values)
    val traktClientId: Flow<String> = context.dataStore.data.map {
        // The encrypted store is read inside map, so a new value only appears when the DataStore
        // emits. Writing only to encryptedPrefs does not re-emit this flow. A blank stored value,
        // including whitespace only, falls back to the build-time key. The !! holds because
        // getString is given a non-null default.
        encryptedPrefs.getString("trakt_client_id", "")!!.ifBlank { BuildConfig.TRAKT_CLIENT_ID }
    }
    val traktClientSecret: Flow<String> = context.dataStore.data.map {
        encryptedPrefs.getString("trakt_client_secret", "")!!.ifBlank { BuildConfig.TRAKT_CLIENT_SECRET }
    }
    val tmdbApiKey: Flow<String> = context.dataStore.data.map {
        encryptedPrefs.getString("tmdb_api_key", "")!!.ifBlank { BuildConfig.TMDB_API_KEY }
    }

    // Multi-profile: active profile id
    internal val activeProfileIdKey = intPreferencesKey("active_profile_id")
    /**
     * 0 is the default active profile id whenever none has been stored.
     */
    val activeProfileId: Flow<Int> = context.dataStore.data.map { it[activeProfileIdKey] ?: 0 }

    // What's New — last versionCode the user saw the release notes for
    internal val lastVersionCodeKey = intPreferencesKey("last_version_code")
    /**
     * 0 means no release notes have been seen, so any real versionCode compares as newer.
     */
    val lastVersionCode: Flow<Int> = context.dataStore.data.map { it[lastVersionCodeKey] ?: 0 }

    // Accessibility — color-blind-safe HDR/DV badge hues
    internal val colorBlindModeKey = booleanPreferencesKey("color_blind_mode")
    val colorBlindMode: Flow<Boolean> = context.dataStore.data.map { it[colorBlindModeKey] ?: false }

    // Source filtering — user-defined regex filter rules
    internal val regexFilterRulesKey = stringSetPreferencesKey("regex_filter_rules")
    /**
     * The patterns are stored uncompiled. Invalid regex must be handled where they are applied.
     */
    val regexFilterRules: Flow<Set<String>> = context.dataStore.data.map { it[regexFilterRulesKey] ?: emptySet() }

    // Addon groups; null when unset
    internal val addonGroupsKey = stringPreferencesKey("addon_groups")
    /**
     * Unlike its neighbours this flow has no default: null means never set, as distinct from a
     * stored empty string.
     */
    val addonGroups: Flow<String?> = context.dataStore.data.map { it[addonGroupsKey] }

    // Scraper Refine — one-tap source-sort preset
    internal val sortPresetKey = stringPreferencesKey("sort_preset")
    val sortPreset: Flow<String> = context.dataStore.data.map { it[sortPresetKey] ?: "smart" }

    // Scraper Refine — tag/group/size rules for source filtering
    internal val sourceRequiredTagsKey = stringSetPreferencesKey("source_required_tags")
    internal val sourcePreferredTagsKey = stringSetPreferencesKey("source_preferred_tags")
    internal val sourceExcludedTagsKey = stringSetPreferencesKey("source_excluded_tags")
    internal val sourcePreferredGroupsKey = stringSetPreferencesKey("source_preferred_groups")
    internal val sourceExcludedGroupsKey = stringSetPreferencesKey("source_excluded_groups")
    /**
     * Sizes are stored as strings, and an empty string means no bound. Parsing and validating them
     * is left to readers.
     */
    internal val sourceMinSizeGbKey = stringPreferencesKey("source_min_size_gb")
    internal val sourceMaxSizeGbKey = stringPreferencesKey("source_max_size_gb")
    internal val sourceExcludeDolbyVisionKey = booleanPreferencesKey("source_exclude_dolby_vision")
    internal val sourceExcludeHdrKey = booleanPreferencesKey("source_exclude_hdr")
    internal val sourceExcludeAv1Key = booleanPreferencesKey("source_exclude_av1")
    val sourceRequiredTags: Flow<Set<String>> = context.dataStore.data.map { it[sourceRequiredTagsKey] ?: emptySet() }
    val sourcePreferredTags: Flow<Set<String>> = context.dataStore.data.map { it[sourcePreferredTagsKey] ?: emptySet() }
    val sourceExcludedTags: Flow<Set<String>> = context.dataStore.data.map { it[sourceExcludedTagsKey] ?: emptySet() }
    val sourcePreferredGroups: Flow<Set<String>> = context.dataStore.data.map { it[sourcePreferredGroupsKey] ?: emptySet() }
    val sourceExcludedGroups: Flow<Set<String>> = context.dataStore.data.map { it[sourceExcludedGroupsKey] ?: emptySet() }
    val sourceMinSizeGb: Flow<String> = context.dataStore.data.map { it[sourceMinSizeGbKey] ?: "" }
    val sourceMaxSizeGb: Flow<String> = context.dataStore.data.map { it[sourceMaxSizeGbKey] ?: "" }
    val sourceExcludeDolbyVision: Flow<Boolean> = context.dataStore.data.map { it[sourceExcludeDolbyVisionKey] ?: false }
    val sourceExcludeHdr: Flow<Boolean> = context.dataStore.data.map { it[sourceExcludeHdrKey] ?: false }
    val sourceExcludeAv1: Flow<Boolean> = context.dataStore.data.map { it[sourceExcludeAv1Key] ?: false }

    // Home catalog order (saved catalog keys)
    internal val homeCatalogOrderKeysKey = stringPreferencesKey("home_catalog_order_keys_v1")
    /**
     * A raw string whose format is set by the writer. An empty string means no saved order.
     */
    val homeCatalogOrderKeys: Flow<String> = context.dataStore.data.map { it[homeCatalogOrderKeysKey] ?: "" }

    // Manually hidden Home catalogs, and whether the rows follow the addon order
    internal val disabledHomeCatalogKeysKey = stringPreferencesKey("disabled_home_catalog_keys_v1")
    /**
     * An empty string means no catalogs are hidden.
     */
    val disabledHomeCatalogKeys: Flow<String> = context.dataStore.data.map { it[disabledHomeCatalogKeysKey] ?: "" }

    internal val followAddonsOrderKey = booleanPreferencesKey("follow_addons_order_v1")
    /**
     * This defaults to true, so rows follow the addon order until the user sets a custom order.
     */
    val followAddonsOrder: Flow<Boolean> = context.dataStore.data.map { it[followAddonsOrderKey] ?: true }

    // Poster shape: "poster" (2:3, default) or "square" (1:1)
    internal val posterShapeKey = stringPreferencesKey("poster_shape")
    val posterShape: Flow<String> = context.dataStore.data.map { it[posterShapeKey] ?: "poster" }

    // Navigation style: "landing" or "sidebar"
    internal val navigationStyleKey = stringPreferencesKey("navigation_style")
    val navigationStyle: Flow<String> = context.dataStore.data.map { it[navigationStyleKey] ?: "sidebar" }

}
