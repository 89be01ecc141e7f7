/*
 * Supplies the app with a list of addon descriptions and presets. The list is either downloaded as
 * JSON from a remote registry or, when no registry address can be found, built in code. Each
 * download is overlaid with the per-addon on/off choices the user has saved. It is then written to
 * SharedPreferences with a timestamp, so getCachedRegistry can serve it for up to an hour without
 * the network. The on/off choices live in a separate preference string, written by setAddonEnabled
 * and read back by getEnabledMap, which both the download path and the built-in list consult.
 * Health and status requests reuse the same address resolution and the blocking fetchJson helper,
 * run on the IO dispatcher.
 */
package com.valreren.app.data.addon

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.valreren.app.domain.model.AddonHealthCheckResult
import com.valreren.app.domain.model.AddonPreset
import com.valreren.app.domain.model.AddonRegistryEntry
import com.valreren.app.domain.model.AddonRegistryResponse
import com.valreren.app.domain.model.AddonStatusResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Fetches the addon registry from the `/v1/addons/registry` endpoint.
 * Caches the result in SharedPreferences and merges with local
 * enable/disable toggles.
 *
 * Fallback: if no registry base URL is configured, serves a hard-coded
 * registry so addons still appear in the UI.
 */
@Singleton
class AddonRegistryRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val json: Json
) {
    /**
     * Preference keys are shared by the cache and toggle code; changing a key string leaves values
     * already stored under the old name unread.
     */
    companion object {
        private const val TAG = "AddonRegistryRepo"
        private const val PREFS_NAME = "addon_registry"
        private const val KEY_ADDONS = "registry_addons"
        private const val KEY_PRESETS = "registry_presets"
        private const val KEY_ENABLED = "registry_enabled"
        private const val KEY_LAST_SYNC = "registry_last_sync"
        /**
         * 60 × 60 × 1000 = 3,600,000 ms, so a cache written at time T is served until T plus one
         * hour and is then reported as absent.
         */
        private const val CACHE_TTL_MS = 60 * 60 * 1000L  // 1h

        // Overrides the BuildConfig registry URL when set
        private var configuredBaseUrl: String = ""
        /**
         * The value is held in the companion, so it is process-wide and shared by every instance.
         * Because baseUrl reads it on each access, a call here affects the next request without
         * rebuilding the repository.
         */
        fun setBaseUrl(url: String) { configuredBaseUrl = url }
    }

    /**
     * One preference file holds the cached registry JSON, the cached presets, the sync timestamp
     * and the toggle string.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * This is a getter, not a stored value, so it is resolved again on every use. An explicit
     * setBaseUrl value wins; otherwise the BuildConfig field is looked up by reflection. A build
     * lacking that class or field yields an empty string, which callers treat as no registry
     * rather than as an error.
     */
    private val baseUrl: String get() {
        if (configuredBaseUrl.isNotBlank()) return configuredBaseUrl
        return try {
            val buildConfigClass = Class.forName("com.valreren.app.BuildConfig")
            val field = buildConfigClass.getField("ADDON_REGISTRY_BASE_URL")
            field.get(null) as? String ?: ""
        } catch (_: Exception) { "" }
    }

    // region Sync

    suspend fun syncRegistry(): Result<AddonRegistryResponse> {
        // With no address, the built-in list is returned as a success and is not written to the
        // cache, so getCachedRegistry stays empty in this mode.
        if (baseUrl.isBlank()) {
            Log.d(TAG, "No worker URL configured — using fallback registry")
            return Result.success(buildFallbackRegistry())
        }

        return try {
            // fetchJson blocks on the socket, hence the switch to the IO dispatcher for the
            // request.
            val body = withContext(Dispatchers.IO) { fetchJson("$baseUrl/v1/addons/registry") }
            // A decoding failure lands in the catch below and becomes Result.failure, just like a
            // network error.
            val response = json.decodeFromString<AddonRegistryResponse>(body)

            // Merge with local enable/disable state
            val enabledMap = getEnabledMap()
            // A saved toggle overrides the server's default. For example, if the server sends
            // comet with enabledByDefault=false and the stored string has comet=true, the merged
            // entry carries true. Addons that were never toggled keep the server value.
            val merged = response.addons.map { addon ->
                addon.copy(enabledByDefault = enabledMap[addon.id] ?: addon.enabledByDefault)
            }
            // The merged copy is what gets cached, so cached reads reflect the toggles present at
            // sync time. Toggles changed afterwards are not applied to the cached copy. Presets
            // are stored both inside this object and under their own key.
            val mergedResponse = response.copy(addons = merged)

            // Cache
            prefs.edit()
                .putString(KEY_ADDONS, json.encodeToString(AddonRegistryResponse.serializer(), mergedResponse))
                .putString(KEY_PRESETS, json.encodeToString(ListSerializer(AddonPreset.serializer()), response.presets))
                .putLong(KEY_LAST_SYNC, System.currentTimeMillis())
                .apply()

            Log.d(TAG, "Synced registry: ${response.addons.size} addons")
            Result.success(mergedResponse)
        } catch (e: Exception) {
            // Any exception, including timeouts, non-200 statuses and JSON errors, is logged and
            // returned as a failure. The existing cache is left untouched, because prefs are only
            // edited on success.
            Log.w(TAG, "Registry sync failed: ${e.message}")
            Result.failure(e)
        }
    }

    fun getCachedRegistry(): AddonRegistryResponse? {
        val cached = prefs.getString(KEY_ADDONS, null) ?: return null
        val lastSync = prefs.getLong(KEY_LAST_SYNC, 0)
        // Returns null when nothing is stored, when the last sync is more than CACHE_TTL_MS old,
        // or when the stored JSON no longer decodes. A clock moved backwards gives a negative age
        // and keeps the entry valid.
        if (System.currentTimeMillis() - lastSync > CACHE_TTL_MS) return null

        return try {
            json.decodeFromString<AddonRegistryResponse>(cached)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Unlike getCachedRegistry, presets have no age check, so they outlive the one-hour window. A
     * missing or undecodable value yields an empty list.
     */
    fun getCachedPresets(): List<AddonPreset> {
        val cached = prefs.getString(KEY_PRESETS, null) ?: return emptyList()
        return try {
            json.decodeFromString(ListSerializer(AddonPreset.serializer()), cached)
        } catch (_: Exception) {
            emptyList()
        }
    }

    // endregion

    // region Health check

    suspend fun checkAddonHealth(addonId: String): Result<AddonHealthCheckResult> {
        // There is no built-in fallback here: without an address, the caller receives a failure
        // wrapping an IOException.
        if (baseUrl.isBlank()) return Result.failure(IOException("No registry base URL"))
        return try {
            val body = withContext(Dispatchers.IO) { fetchJson("$baseUrl/v1/addons/$addonId/health-check") }
            Result.success(json.decodeFromString<AddonHealthCheckResult>(body))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Same pattern as checkAddonHealth, against the aggregate status path; all errors are
     * returned, not thrown.
     */
    suspend fun fetchStatus(): Result<AddonStatusResponse> {
        if (baseUrl.isBlank()) return Result.failure(IOException("No registry base URL"))
        return try {
            val body = withContext(Dispatchers.IO) { fetchJson("$baseUrl/v1/addons/status") }
            Result.success(json.decodeFromString<AddonStatusResponse>(body))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // endregion

    // region Enable/disable

    fun setAddonEnabled(addonId: String, enabled: Boolean) {
        // The stored form is comma-separated id=boolean pairs; for example, {cinemeta=true,
        // comet=false} is saved as "cinemeta=true,comet=false". Setting an id that already exists
        // replaces its pair rather than adding a duplicate, and insertion order is kept.
        val map = getEnabledMap().toMutableMap()
        map[addonId] = enabled
        prefs.edit().putString(KEY_ENABLED, map.entries.joinToString(",") { "${it.key}=${it.value}" }).apply()
    }

    /**
     * Null means the user never toggled this addon, which lets callers fall back to the registry's
     * enabledByDefault.
     */
    fun isAddonEnabled(addonId: String): Boolean? {
        return getEnabledMap()[addonId]
    }

    /**
     * Only ids explicitly saved as true are returned; an addon that is enabled by default but was
     * never toggled is not in this set.
     */
    fun getEnabledAddonIds(): Set<String> {
        return getEnabledMap().filter { it.value }.keys
    }

    /**
     * Parses the string written by setAddonEnabled. Each comma-separated entry is split on the
     * first '=' only, and the value counts as true only when it is exactly "true". If an id
     * appears twice, toMap keeps the later pair.
     */
    private fun getEnabledMap(): Map<String, Boolean> {
        val raw = prefs.getString(KEY_ENABLED, null) ?: return emptyMap()
        return raw.split(",").map { entry ->
            val parts = entry.split("=", limit = 2)
            parts[0] to (parts[1] == "true")
        }.toMap()
    }

    // endregion

    // region Fallback registry (used when no base URL is configured)

    private fun buildFallbackRegistry(): AddonRegistryResponse {
        // The ISO-8601 text from Instant.toString becomes updatedAt, so each call reports the
        // moment the list was built.
        val now = Instant.now().toString()
        // Saved toggles are applied to each entry below through enabledMap[id] ?: default, the
        // same precedence syncRegistry uses for downloaded entries.
        val enabledMap = getEnabledMap()

        // Three non-stream entries come first: the first two default to on and the third to off,
        // unless a saved toggle says otherwise.
        val addons = listOf(
            AddonRegistryEntry(
                id = "cinemeta", name = "Cinemeta",
                description = "Official Stremio metadata catalog. Required for movie/show info.",
                version = "1.0.0",
                manifestUrl = "https://v3-cinemeta.strem.io/manifest.json",
                configureUrl = "stremio://v3-cinemeta.strem.io/manifest.json",
                resources = listOf("catalog", "meta"),
                mediaTypes = listOf("movie", "series"),
                debridProviders = emptyList(),
                status = "online", requiresPlay = true,
                category = "system_metadata",
                enabledByDefault = enabledMap["cinemeta"] ?: true,
            ),
            AddonRegistryEntry(
                id = "opensubtitles", name = "OpenSubtitles v3",
                description = "Community subtitles in 50+ languages.",
                version = "3.0.0",
                manifestUrl = "https://opensubtitles-v3.strem.io/manifest.json",
                configureUrl = "stremio://opensubtitles-v3.strem.io/manifest.json",
                resources = listOf("subtitles"),
                mediaTypes = listOf("movie", "series"),
                debridProviders = emptyList(),
                status = "online", requiresPlay = true,
                category = "system_subtitles",
                enabledByDefault = enabledMap["opensubtitles"] ?: true,
            ),
            AddonRegistryEntry(
                id = "more_like_this", name = "More Like This",
                description = "Similar-title recommendations (config required).",
                version = "0.11.6",
                manifestUrl = "https://bbab4a35b833-more-like-this.baby-beamup.club/manifest.json",
                configureUrl = "stremio://bbab4a35b833-more-like-this.baby-beamup.club/manifest.json",
                resources = listOf("catalog", "meta"),
                mediaTypes = listOf("movie", "series"),
                debridProviders = emptyList(),
                status = "unknown", requiresTvFocus = true, requiresPlay = false,
                category = "system_recommendations",
                enabledByDefault = enabledMap["more_like_this"] ?: false,
            ),
        )

        // Stream addons
        val streamAddons = listOf(
            AddonRegistryEntry(
                id = "aiostreams", name = "AIOStreams",
                description = "Multi-provider aggregator (AIOStreams). Real-Debrid, AllDebrid, Premiumize, TorBox.",
                version = "1.0.0",
                manifestUrl = "https://aiostreams.elfhosted.com/stremio/manifest.json",
                configureUrl = "https://aiostreams.elfhosted.com/stremio/configure",
                resources = listOf("stream"),
                mediaTypes = listOf("movie", "series"),
                idPrefixes = listOf("tt", "kitsu"),
                debridProviders = listOf("realdebrid", "alldebrid", "premiumize", "torbox"),
                requiresConfig = true, requiresTvFocus = false,
                status = "online", requiresPlay = false, tipLevels = listOf("simple", "balanced", "max"),
                category = "streams", enabledByDefault = enabledMap["aiostreams"] ?: false,
            ),
            AddonRegistryEntry(
                id = "mediafusion", name = "MediaFusion",
                description = "MediaFusion scraper with catalog + P2P streams.",
                version = "5.5.2",
                manifestUrl = "https://mediafusion.elfhosted.com/manifest.json",
                configureUrl = "https://mediafusion.elfhosted.com/configure",
                resources = listOf("stream", "catalog", "meta"),
                mediaTypes = listOf("movie", "series"),
                idPrefixes = listOf("tt", "tmdb", "tvdb", "mal"),
                debridProviders = listOf("realdebrid", "alldebrid", "premiumize", "torbox"),
                requiresConfig = true, requiresTvFocus = false,
                status = "online", requiresPlay = false, tipLevels = listOf("balanced", "max"),
                category = "streams", enabledByDefault = enabledMap["mediafusion"] ?: false,
            ),
            AddonRegistryEntry(
                id = "comet", name = "Comet",
                description = "Comet debrid stream engine — fast backup scraper.",
                version = "1.0.0",
                manifestUrl = "https://comet.elfhosted.com/manifest.json",
                configureUrl = "https://comet.elfhosted.com/manifest.json",
                resources = listOf("stream"),
                mediaTypes = listOf("movie", "series"),
                idPrefixes = listOf("tt"),
                debridProviders = listOf("realdebrid", "alldebrid", "premiumize", "torbox"),
                requiresConfig = true, requiresTvFocus = false,
                status = "online", requiresPlay = false, tipLevels = listOf("balanced", "max"),
                category = "streams", enabledByDefault = enabledMap["comet"] ?: false,
            ),
            AddonRegistryEntry(
                id = "torrentio", name = "Torrentio",
                description = "The original Stremio scraper. Massive torrent index. Cached-first results.",
                version = "0.0.15",
                manifestUrl = "https://torrentio.strem.fun/manifest.json",
                configureUrl = "https://torrentio.strem.fun/configure",
                resources = listOf("stream"),
                mediaTypes = listOf("movie", "series"),
                idPrefixes = listOf("tt", "kitsu"),
                debridProviders = listOf("realdebrid", "alldebrid", "premiumize", "torbox", "debridlink"),
                requiresConfig = false, requiresTvFocus = true,
                status = "online", requiresPlay = false, tipLevels = listOf("max"),
                category = "streams", enabledByDefault = enabledMap["torrentio"] ?: false,
            ),
            AddonRegistryEntry(
                id = "jackettio", name = "Jackettio",
                description = "Jackett-backed multi-indexer scraper. Your own torrent sources, your rules.",
                version = "1.7.0",
                manifestUrl = "https://jackettio.elfhosted.com/manifest.json",
                configureUrl = "https://jackettio.elfhosted.com/configure",
                resources = listOf("stream"),
                mediaTypes = listOf("movie", "series"),
                idPrefixes = listOf("tt"),
                debridProviders = listOf("realdebrid", "alldebrid", "premiumize"),
                requiresConfig = true, requiresTvFocus = true,
                status = "online", requiresPlay = false, tipLevels = listOf("max"),
                category = "streams", enabledByDefault = enabledMap["jackettio"] ?: false,
            ),
        )

        // Presets group stream addon ids by tier, and "custom" carries none, leaving the choice to
        // the user. Each stream entry's tipLevels names exactly the presets that contain it; for
        // example, torrentio lists only max and appears only in the max preset.
        val presets = listOf(
            AddonPreset("simple", "Simple", "AIOStreams only — one addon, all providers",
                addonIds = listOf("aiostreams")),
            AddonPreset("balanced", "Balanced", "Best Sources + More Sources + Fast Backup",
                addonIds = listOf("aiostreams", "mediafusion", "comet")),
            AddonPreset("max", "Max Sources", "All debrid engines including Torrentio",
                addonIds = listOf("aiostreams", "mediafusion", "comet", "torrentio", "jackettio")),
            AddonPreset("custom", "Custom", "Pick your own addons",
                addonIds = emptyList()),
        )

        // Non-stream entries come before stream entries, each group in declaration order.
        return AddonRegistryResponse(
            addons = addons + streamAddons,
            presets = presets,
            updatedAt = now,
        )
    }

    // endregion

    // region HTTP

    private fun fetchJson(urlStr: String): String {
        // This call blocks, so callers run it inside withContext(Dispatchers.IO).
        val url = URL(urlStr)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            // Connecting and reading each time out after 10 s, surfacing as exceptions that the
            // callers catch.
            connectTimeout = 10000
            readTimeout = 10000
            setRequestProperty("User-Agent", "VALREREN-Android/1.0")
            setRequestProperty("Accept", "application/json")
        }
        try {
            // Reading responseCode sends the request. Only 200 is accepted; any other status,
            // including other 2xx codes, is thrown as an IOException naming the code and URL.
            val code = conn.responseCode
            if (code != 200) throw IOException("HTTP $code from $urlStr")
            // The whole body is read into memory as one string.
            return conn.inputStream.bufferedReader().readText()
        } finally {
            // Runs on both success and failure, so the connection is released whichever way the
            // method exits.
            conn.disconnect()
        }
    }

    // endregion
}
