/*
 * Keeps an addon registry, fetched as JSON from a worker base URL and cached in private
 * SharedPreferences, along with an enabled flag for each addon stored on the device. syncRegistry
 * downloads the registry, lays the stored enabled flags over each entry's enabledByDefault, and
 * saves the result with a timestamp. getCachedRegistry checks that timestamp against a one-hour
 * limit. The health-check and status calls use the same blocking fetchJson helper on the IO
 * dispatcher. With no base URL, syncRegistry returns a built-in list of three system addons, and
 * the other network calls fail at once.
 */
package com.valreren.app.data.addon

import android.content.Context
import android.util.Log
import com.valreren.app.domain.model.AddonHealthCheckResult
import com.valreren.app.domain.model.AddonRegistryEntry
import com.valreren.app.domain.model.AddonRegistryResponse
import com.valreren.app.domain.model.AddonStatusResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

@Singleton
class AddonRegistryRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val json: Json,
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val TAG = "AddonRegistryRepo"
        private const val PREFS_NAME = "addon_registry"
        private const val KEY_ADDONS = "registry_addons"
        private const val KEY_LAST_SYNC = "registry_last_sync"
        private const val KEY_ENABLED = "registry_enabled"
        private const val CACHE_TTL_MS = 60 * 60 * 1000L // 1 hour
        // Held in the companion, so one value is shared by every instance; an empty string means
        // nothing was set through setBaseUrl.
        private var _baseUrl = ""
        fun setBaseUrl(url: String) { _baseUrl = url }
    }

    /**
     * Worked out again on each access: a non-blank value from setBaseUrl wins, otherwise
     * ADDON_REGISTRY_BASE_URL is read from BuildConfig by reflection. A missing field, a
     * non-String value or any lookup error gives "", which callers treat as having no worker.
     */
    private val baseUrl: String get() {
        if (_baseUrl.isNotBlank()) return _baseUrl
        return try {
            val c = Class.forName("com.valreren.app.BuildConfig")
            c.getField("ADDON_REGISTRY_BASE_URL").get(null) as? String ?: ""
        } catch (_: Exception) { "" }
    }

    /** Fetch fresh registry from the worker → merge into local list. */
    suspend fun syncRegistry(): Result<AddonRegistryResponse> {
        // The fallback list is returned without being written to prefs, so it never refreshes the
        // cache or its timestamp.
        if (baseUrl.isBlank()) {
            Log.d(TAG, "No worker URL configured — using fallback registry")
            return Result.success(buildFallbackRegistry())
        }
        return try {
            val resp = withContext(Dispatchers.IO) { fetchJson("$baseUrl/v1/addons/registry") }
            val parsed = json.decodeFromString(AddonRegistryResponse.serializer(), resp)

            // Merge with local enabled state
            val localEnabled = getEnabledMap()
            // The stored choice beats the server default: if "cinemeta" was stored as false, the
            // merged entry gets false even when the server says true. Ids with no stored flag keep
            // the server's value.
            val merged = parsed.addons.map { remote ->
                val localEnabledState = localEnabled[remote.id]
                remote.copy(enabledByDefault = localEnabledState ?: remote.enabledByDefault)
            }

            val synced = parsed.copy(addons = merged)
            // The registry and its timestamp go into one edit, so the one-hour cache age starts at
            // this sync; apply writes to disk in the background.
            prefs.edit()
                .putString(KEY_ADDONS, json.encodeToString(AddonRegistryResponse.serializer(), synced))
                .putLong(KEY_LAST_SYNC, System.currentTimeMillis())
                .apply()

            Log.d(TAG, "Synced registry: ${parsed.addons.size} addons")
            Result.success(synced)
        } catch (e: Exception) {
            Log.w(TAG, "Registry sync failed: ${e.message}")
            Result.failure(e)
        }
    }

    /** Get cached registry — instant, no network. */
    fun getCachedRegistry(): AddonRegistryResponse? {
        val raw = prefs.getString(KEY_ADDONS, null) ?: return null
        val lastSync = prefs.getLong(KEY_LAST_SYNC, 0)
        // The comparison is strictly greater: data synced at time t is still returned at t +
        // 3,600,000 ms and returns null one millisecond later. With no stored timestamp, lastSync
        // is 0, so the data counts as expired.
        if (System.currentTimeMillis() - lastSync > CACHE_TTL_MS) return null
        return try {
            json.decodeFromString(AddonRegistryResponse.serializer(), raw)
        } catch (_: Exception) { null }
    }

    /** Check addon health via the worker. */
    suspend fun checkAddonHealth(addonId: String): Result<AddonHealthCheckResult> {
        if (baseUrl.isBlank()) return Result.failure(java.io.IOException("No registry base URL"))
        return try {
            // The addonId is placed into the request path as given.
            val resp = withContext(Dispatchers.IO) { fetchJson("$baseUrl/v1/addons/$addonId/health-check") }
            val parsed = json.decodeFromString(AddonHealthCheckResult.serializer(), resp)
            Result.success(parsed)
        } catch (e: Exception) { Result.failure(e) }
    }

    /** Check runtime status of all registry addons. */
    suspend fun fetchStatus(): Result<AddonStatusResponse> {
        if (baseUrl.isBlank()) return Result.failure(java.io.IOException("No registry base URL"))
        return try {
            val resp = withContext(Dispatchers.IO) { fetchJson("$baseUrl/v1/addons/status") }
            Result.success(json.decodeFromString(AddonStatusResponse.serializer(), resp))
        } catch (e: Exception) { Result.failure(e) }
    }

    /** Set addon enabled/disabled locally with persistence. */
    fun setAddonEnabled(addonId: String, enabled: Boolean) {
        // The whole map is read, changed and written back. For example, with "cinemeta=true"
        // stored, setting "opensubtitles" to false stores "cinemeta=true,opensubtitles=false";
        // setting an id again replaces its old value.
        val map = getEnabledMap().toMutableMap()
        map[addonId] = enabled
        val serialized = map.entries.joinToString(",") { "${it.key}=${it.value}" }
        prefs.edit().putString(KEY_ENABLED, serialized).apply()
    }

    /**
     * null means no choice was ever stored for this id, which callers can tell apart from an
     * explicit false.
     */
    fun isAddonEnabled(addonId: String): Boolean? = getEnabledMap()[addonId]

    fun getEnabledAddonIds(): Set<String> =
        getEnabledMap().filter { it.value }.keys

    /**
     * Parses the comma-joined "id=value" pairs written by setAddonEnabled. Only the exact text
     * "true" counts as enabled, and limit = 2 keeps any later '=' inside the value.
     */
    private fun getEnabledMap(): Map<String, Boolean> {
        val raw = prefs.getString(KEY_ENABLED, null) ?: return emptyMap()
        return raw.split(",").associate {
            val (k, v) = it.split("=", limit = 2)
            k to (v == "true")
        }
    }

    /**
     * This blocks the calling thread, so the suspend callers run it on the IO dispatcher.
     */
    private fun fetchJson(urlStr: String): String {
        // Each call opens a new connection with 10-second connect and read timeouts. Any status
        // other than 200 throws an IOException that names the code and URL, and the connection is
        // disconnected on both success and failure.
        val conn = URL(urlStr).openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("User-Agent", "VALREREN-Android/1.0")
        conn.setRequestProperty("Accept", "application/json")
        return try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK)
                throw java.io.IOException("HTTP ${conn.responseCode} from $urlStr")
            conn.inputStream.bufferedReader().readText()
        } finally { conn.disconnect() }
    }

    /**
     * Built fresh on each sync that has no base URL, with generatedAt set to the current time.
     * Each entry's enabledByDefault comes from the stored flag if there is one. Otherwise the
     * first two entries default to true and the third to false.
     */
    private fun buildFallbackRegistry(): AddonRegistryResponse {
        val now = java.time.Instant.now().toString()
        val enabled = getEnabledMap()
        val systemAddons = listOf(
            AddonRegistryEntry(
                id = "cinemeta", name = "Cinemeta",
                description = "Official Stremio metadata catalog. Required for movie/show info.",
                version = "1.0.0", manifestUrl = "https://v3-cinemeta.strem.io/manifest.json",
                stremioProtocolUrl = "stremio://v3-cinemeta.strem.io/manifest.json",
                capabilities = listOf("catalog", "meta"), types = listOf("movie", "series"),
                isHealthCheckSupported = true, status = "online",
                enabledByDefault = enabled["cinemeta"] ?: true,
                category = "system_metadata", safetyNotes = emptyList()
            ),
            AddonRegistryEntry(
                id = "opensubtitles", name = "OpenSubtitles v3",
                description = "Community subtitles in 50+ languages.",
                version = "3.0.0", manifestUrl = "https://opensubtitles-v3.strem.io/manifest.json",
                stremioProtocolUrl = "stremio://opensubtitles-v3.strem.io/manifest.json",
                capabilities = listOf("subtitles"), types = listOf("movie", "series"),
                isHealthCheckSupported = true, status = "online",
                enabledByDefault = enabled["opensubtitles"] ?: true,
                category = "system_subtitles", safetyNotes = emptyList()
            ),
            AddonRegistryEntry(
                id = "more_like_this", name = "More Like This",
                description = "Similar-title recommendations (config required).",
                version = "0.11.6", manifestUrl = "https://bbab4a35b833-more-like-this.baby-beamup.club/manifest.json",
                stremioProtocolUrl = "stremio://bbab4a35b833-more-like-this.baby-beamup.club/manifest.json",
                capabilities = listOf("catalog", "meta"), types = listOf("movie", "series"),
                isExternalRisk = true, isHealthCheckSupported = false, status = "unknown",
                enabledByDefault = enabled["more_like_this"] ?: false,
                category = "system_recommendations",
                safetyNotes = emptyList()
            ),
        )
        // The list comes back without the local cache being touched.
        return AddonRegistryResponse(addons = systemAddons, generatedAt = now)
    }
}
