/*
 * Turns the installed addon URLs, user-set names and enabled flags from AddonPreferences into a
 * flow of Addon lists, backed by an in-memory manifest cache keyed by canonical URL and mirrored
 * to SharedPreferences as JSON. Each emission cycle first emits what the cache already holds, then
 * fetches missing enabled manifests in parallel and emits again. When nothing is missing but the
 * cache is older than its TTL, it starts a single background refresh instead. Each cache write
 * (fetch, cacheManifest, removeAddon) launches an asynchronous disk write of a full snapshot. The
 * disk cache is loaded by an unawaited coroutine at construction, so early collectors may find it
 * empty and go to the network.
 */
package com.valreren.app.data.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valreren.app.data.addon.StremioAddonClient
import com.valreren.app.data.local.AddonPreferences
import com.valreren.app.data.mapper.toDomain
import com.valreren.app.domain.model.Addon
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.NetworkResult
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@Singleton
class AddonRepositoryImpl @Inject constructor(
    private val client: StremioAddonClient,
    private val preferences: AddonPreferences,
    @ApplicationContext private val context: Context,
) {
    /**
     * SupervisorJob keeps one failed refresh or disk write from cancelling the other coroutines in
     * this scope.
     */
    private val syncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    /**
     * Keys are always canonical URLs, and values may be read and written from several coroutines
     * at once.
     */
    private val manifestCache = ConcurrentHashMap<String, Addon>()
    /**
     * Zero makes the cache count as stale until the first background refresh in which at least one
     * fetch succeeds. Direct fetchAddon calls never move this time.
     */
    @Volatile private var lastManifestRefreshTime = 0L
    private var manifestRefreshJob: Job? = null

    companion object {
        private const val TAG = "AddonRepositoryImpl"
        private const val MANIFEST_CACHE_PREFS = "addon_manifest_cache"
        private const val MANIFEST_CACHE_KEY = "manifests_v2"
        private const val LEGACY_MANIFEST_CACHE_KEY = "manifests"
        private const val MANIFEST_SUFFIX = "/manifest.json"
        /**
         * Six hours, which is 21,600,000 ms.
         */
        private const val MANIFEST_CACHE_TTL_MS = 6 * 60 * 60_000L
    }

    init {
        // Not awaited, so getInstalledAddons can run before disk entries are in memory.
        syncScope.launch { loadManifestCacheFromDisk() }
    }

    private fun canonicalizeUrl(url: String): String = preferences.canonicalizeUrl(url)

    /**
     * flatMapLatest cancels any in-flight fetch round whenever the URLs, names or enabled states
     * change, then starts again from the new values.
     */
    fun getInstalledAddons(): Flow<List<Addon>> =
        combine(
            preferences.installedAddonUrls,
            preferences.userSetNames,
            preferences.addonEnabledStates
        ) { urls, names, enabledStates -> Triple(urls, names, enabledStates) }
            .flatMapLatest { (urls, userNames, enabledStates) ->
                flow {
                    if (urls.isEmpty()) {
                        emit(emptyList())
                        return@flow
                    }

                    val enabledStatesByCanonicalUrl = enabledStates.entries.associate { (url, enabled) ->
                        canonicalizeUrl(url) to enabled
                    }

                    val cachedAddons = urls.mapNotNull { url ->
                        val canonicalUrl = canonicalizeUrl(url)
                        // A URL with no stored enabled state counts as enabled.
                        val isEnabled = enabledStatesByCanonicalUrl[canonicalUrl] ?: true
                        // Disabled addons without a manifest still get a placeholder so they stay
                        // listed. Uncached enabled addons are left out of this first list.
                        manifestCache[canonicalUrl]?.copy(enabled = isEnabled)
                            ?: if (!isEnabled) placeholderAddon(canonicalUrl, userNames, isEnabled) else null
                    }
                    if (cachedAddons.isNotEmpty()) {
                        emit(applyDisplayNames(cachedAddons, userNames, enabledStatesByCanonicalUrl))
                    }

                    // Only enabled, uncached addons justify a network round. Disabled ones never
                    // trigger a fetch.
                    val hasUncached = urls.any { url ->
                        val canonicalUrl = canonicalizeUrl(url)
                        val isEnabled = enabledStatesByCanonicalUrl[canonicalUrl] ?: true
                        isEnabled && manifestCache[canonicalUrl] == null
                    }

                    if (hasUncached) {
                        // awaitAll returns results in the order of urls, so the list order follows
                        // the stored addon order. Failed fetches become null and are dropped.
                        val freshAddons = coroutineScope {
                            urls.map { url ->
                                async {
                                    val canonicalUrl = canonicalizeUrl(url)
                                    val isEnabled = enabledStatesByCanonicalUrl[canonicalUrl] ?: true
                                    if (!isEnabled) {
                                        manifestCache[canonicalUrl]?.copy(enabled = false)
                                            ?: placeholderAddon(canonicalUrl, userNames, enabled = false)
                                    } else {
                                        (manifestCache[canonicalUrl]
                                            ?: (fetchAddon(url) as? NetworkResult.Success<Addon>)?.data)
                                            ?.copy(enabled = true)
                                    }
                                }
                            }.awaitAll().filterNotNull()
                        }
                        // Equal lists mean every enabled addon was already cached, so a second
                        // identical emission is skipped; an empty cached list was never emitted,
                        // so it is emitted here (every fetch failed) and collectors still get a list.
                        if (freshAddons != cachedAddons || cachedAddons.isEmpty()) {
                            emit(applyDisplayNames(freshAddons, userNames, enabledStatesByCanonicalUrl))
                        }
                    } else if (isCacheStale() && urls.isNotEmpty()) {
                        scheduleManifestRefresh(
                            urls.filter { url -> enabledStatesByCanonicalUrl[canonicalizeUrl(url)] ?: true }
                        )
                    }
                }.flowOn(Dispatchers.IO)
            }

    suspend fun fetchAddon(baseUrl: String): NetworkResult<Addon> {
        val cleanBaseUrl = canonicalizeUrl(baseUrl)
        val queryIdx = cleanBaseUrl.indexOf('?')
        val cleanPath = if (queryIdx >= 0) cleanBaseUrl.substring(0, queryIdx).trimEnd('/') else cleanBaseUrl
        val queryPart = if (queryIdx >= 0) cleanBaseUrl.substring(queryIdx) else ""
        val manifestUrl = "$cleanPath$MANIFEST_SUFFIX$queryPart"
        val result = NetworkResult.of("Addon") { client.loadManifest(manifestUrl).getOrThrow() }
        if (result is NetworkResult.Success) {
            // The cached Addon is keyed by the full canonical URL, query included, matching the
            // keys used by getInstalledAddons.
            val addon = result.data.toDomain(cleanBaseUrl)
            manifestCache[cleanBaseUrl] = addon
            persistManifestCacheToDisk()
            return NetworkResult.Success(addon)
        }
        // Any non-success result is returned unchanged, with only its type parameter cast.
        @Suppress("UNCHECKED_CAST")
        return result as NetworkResult<Addon>
    }

    /**
     * Lets a caller that already holds a manifest seed the cache, so getInstalledAddons need not
     * fetch it.
     */
    fun cacheManifest(baseUrl: String, manifest: AddonManifest) {
        val cleanBaseUrl = canonicalizeUrl(baseUrl)
        manifestCache[cleanBaseUrl] = manifest.toDomain(cleanBaseUrl)
        persistManifestCacheToDisk()
    }

    suspend fun addAddon(url: String) = preferences.addAddon(canonicalizeUrl(url))

    /**
     * The disk write runs after both removals and snapshots a cache that no longer holds this URL.
     */
    suspend fun removeAddon(url: String) {
        val cleanUrl = canonicalizeUrl(url)
        manifestCache.remove(cleanUrl)
        preferences.removeAddon(cleanUrl)
        persistManifestCacheToDisk()
    }

    suspend fun setAddonOrder(urls: List<String>) = preferences.setAddonOrder(urls)

    /**
     * The fetch result is ignored. If it fails, the addon stays uncached and the next flow
     * emission tries again.
     */
    suspend fun setAddonEnabled(url: String, enabled: Boolean) {
        val cleanUrl = canonicalizeUrl(url)
        preferences.setAddonEnabled(cleanUrl, enabled)
        if (enabled && manifestCache[cleanUrl] == null) {
            fetchAddon(cleanUrl)
        }
    }

    suspend fun ensureMigratedFromRoom() = preferences.ensureMigratedFromRoom()

    /**
     * For example, with a refresh time of 0 this is true on any real clock, and after a refresh it
     * turns true 21,600,001 ms later.
     */
    private fun isCacheStale(): Boolean =
        System.currentTimeMillis() - lastManifestRefreshTime > MANIFEST_CACHE_TTL_MS

    private fun scheduleManifestRefresh(urls: List<String>) {
        // At most one refresh runs at a time. A call made while one is active is dropped, not
        // queued.
        if (manifestRefreshJob?.isActive == true) return
        manifestRefreshJob = syncScope.launch {
            val results = urls.map { url -> async { fetchAddon(url) } }.awaitAll()
            // If every fetch fails, the time is left alone, so the cache stays stale and a later
            // emission schedules another refresh.
            if (results.any { it is NetworkResult.Success }) {
                lastManifestRefreshTime = System.currentTimeMillis()
                Log.d(TAG, "Background manifest refresh completed")
            }
        }
    }

    /**
     * Errors are logged and swallowed, leaving the in-memory cache as it was.
     */
    private suspend fun loadManifestCacheFromDisk(): Unit = withContext(Dispatchers.IO) {
        try {
            val prefs = context.getSharedPreferences(MANIFEST_CACHE_PREFS, Context.MODE_PRIVATE)
            // Drop the legacy cache entry
            if (prefs.contains(LEGACY_MANIFEST_CACHE_KEY)) {
                prefs.edit().remove(LEGACY_MANIFEST_CACHE_KEY).apply()
            }
            val json = prefs.getString(MANIFEST_CACHE_KEY, null) ?: return@withContext
            val type = object : TypeToken<Map<String, Addon>>() {}.type
            // Gson returns null for a JSON "null" document, which is treated like no saved cache.
            val saved: Map<String, Addon> = gson.fromJson(json, type) ?: return@withContext
            // putAll overwrites entries with the same key, including ones fetched before this load
            // finished.
            manifestCache.putAll(saved)
            Log.d(TAG, "Loaded ${saved.size} cached manifests from disk")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load manifest cache from disk", e)
        }
    }

    private fun persistManifestCacheToDisk() {
        // The snapshot is taken when the coroutine runs, not when this is called, so it reflects
        // the cache at write time.
        syncScope.launch {
            try {
                val snapshot = manifestCache.toMap()
                context.getSharedPreferences(MANIFEST_CACHE_PREFS, Context.MODE_PRIVATE)
                    .edit().putString(MANIFEST_CACHE_KEY, gson.toJson(snapshot)).apply()
            } catch (e: Exception) {
                Log.w(TAG, "Failed to persist manifest cache to disk", e)
            }
        }
    }

    private fun placeholderAddon(
        url: String,
        userSetNames: Map<String, String>,
        enabled: Boolean,
    ): Addon {
        val canonicalUrl = canonicalizeUrl(url)
        val displayName = (userSetNames[canonicalUrl] ?: userSetNames[url])?.takeIf { it.isNotBlank() }
            ?: canonicalUrl.substringBefore("?").substringAfterLast("/").ifBlank { canonicalUrl }
        // Name and display name get the same value, so applyDisplayNames treats the placeholder as
        // not renamed.
        return Addon(
            canonicalUrl,
            displayName,
            displayName,
            "",
            null,
            null,
            canonicalUrl,
            emptyList(),
            emptyList(),
            emptyList(),
            enabled = enabled,
        )
    }

    private fun applyDisplayNames(
        addons: List<Addon>,
        userSetNames: Map<String, String>,
        enabledStates: Map<String, Boolean>
    ): List<Addon> {
        val renamed = addons.map { addon ->
            val canonicalUrl = canonicalizeUrl(addon.baseUrl)
            val userName = userSetNames[canonicalUrl] ?: userSetNames[addon.baseUrl]
            // The enabled state from preferences wins over the flag already on the Addon.
            val enabled = enabledStates[canonicalUrl] ?: addon.enabled
            when {
                // A user name equal to the default name counts as no rename, so the addon stays in
                // the duplicate numbering below.
                userName.isNullOrBlank() || userName == addon.name -> addon.copy(enabled = enabled)
                else -> addon.copy(displayName = userName, enabled = enabled)
            }
        }

        // Addons sharing the same default name get a running number, e.g. "Name (2)"
        val unrenamed = renamed.filter { it.displayName == it.name }
        // Renamed addons are not counted. For example, three unrenamed addons named "Torrents"
        // stay "Torrents", then become "Torrents (2)" and "Torrents (3)" in list order.
        val nameCounts = unrenamed.groupingBy { it.name }.eachCount()
        val counters = mutableMapOf<String, Int>()
        return renamed.map { addon ->
            if (addon.displayName != addon.name) return@map addon
            val total = nameCounts[addon.name] ?: 0
            // A default name used only once keeps its plain form.
            if (total <= 1) return@map addon
            val idx = (counters[addon.name] ?: 0) + 1
            counters[addon.name] = idx
            if (idx == 1) addon else addon.copy(displayName = "${addon.name} ($idx)")
        }
    }
}
