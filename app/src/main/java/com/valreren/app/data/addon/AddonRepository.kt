/*
 * Keeps the app's addon lists and answers catalog, metadata, stream and subtitle requests through
 * them. System addons come from the unified addon store and user-installed ones from their own
 * repository. Both are held in state flows and merged into one deduplicated list, which most
 * lookups read. Each change to either list goes through the mutex and republishes the merged list,
 * and the health monitor is told about added and removed addons. initialize must run before
 * lookups, because the flows start empty; stream results pass through debrid enrichment and then
 * per-type regex filters before they are returned.
 */
package com.valreren.app.data.addon

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.valreren.app.data.catalog.TraktCatalogRepository
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.local.IdBridge
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.mapper.toInstance
import com.valreren.app.data.provider.ProviderRegistry
import com.valreren.app.data.repository.AddonRepositoryImpl
import com.valreren.app.data.source.RegexFilterRule
import com.valreren.app.data.source.StreamFilterEngine
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.domain.model.AddonGroupConfig
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.NetworkResult
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.SubtitleEntry
import com.valreren.app.domain.model.UnifiedHealthStatus
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

/**
 * Addon facade.
 *
 * Merges system and user-installed addons and resolves catalogs, metadata,
 * streams and subtitles through native providers, TMDB/Trakt catalogs and
 * Stremio addons.
 */
@Singleton
class AddonRepository @Inject constructor(
    private val client             : StremioAddonClient,
    private val cacheManager       : CacheManager,
    internal val healthMonitor      : AddonHealthMonitor,
    internal val healthChecker      : AddonHealthChecker,
    private val tmdbCatalog        : TmdbCatalogRepository,
    private val traktCatalog       : TraktCatalogRepository,
    private val preferencesManager : PreferencesManager,
    private val debridService      : DebridService,
    private val debridEnricher     : Lazy<DebridEnricher>,
    private val providerRegistry   : ProviderRegistry,
    private val addonRegistry      : AddonRegistryRepository,
    internal val unifiedAddonStore  : UnifiedAddonStore,
    // Persistence for user-installed addons.
    private val userAddonRepository: AddonRepositoryImpl,
    private val manifestUpdateManager: ManifestUpdateManager,
    private val idBridge: IdBridge,
    private val aiostreamsConfigBuilder: AIOStreamsConfigBuilder,
    @ApplicationContext private val context: Context
) {
    // ── JSON decoder for regex filter rules ──

    private val json = Json { prettyPrint = false; ignoreUnknownKeys = true }
    /**
     * Applies the decoded regex rules in applyFilters and reports kept and excluded streams
     * separately.
     */
    private val filterEngine = StreamFilterEngine()


    /**
     * The manifest cache is stored as one JSON string in its own SharedPreferences file, under
     * MANIFEST_CACHE_KEY, next to a "last_refresh" timestamp.
     */
    private val MANIFEST_CACHE_PREFS = "addon_manifest_cache"
    private val MANIFEST_CACHE_KEY   = "manifests_v3"
    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms; isManifestCacheStale compares the age of
     * lastManifestRefreshTime against it.
     */
    private val MANIFEST_CACHE_TTL_MS = 6 * 60 * 60 * 1000L  // 6 hours
    /**
     * Keys come from canonicalizeUrl, so URLs that differ only in host or path case, trailing
     * slashes or a "/manifest.json" suffix share one entry. It is a concurrent map because the
     * disk loader writes from an IO coroutine while other calls may read.
     */
    private val manifestCache = ConcurrentHashMap<String, AddonManifest>()
    @Volatile private var lastManifestRefreshTime: Long = 0L
    /**
     * Gson, not the kotlinx Json instance, serializes the manifest map for disk, so the stored
     * format follows Gson's reflection of AddonManifest.
     */
    private val gson = Gson()

    // ── Startup: load cached manifests from disk ──
    private val cacheLoadScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * The disk load starts as soon as the singleton is built and is not awaited, so code that runs
     * right after construction may see an empty manifestCache.
     */
    init {
        cacheLoadScope.launch {
            loadManifestCacheFromDisk()
        }
    }

    // ── Live addon lists ──────────────────────────────────────────────────

    internal val _addons = MutableStateFlow<List<AddonInstance>>(emptyList())
    /**
     * This is the merged view of system and user addons, rebuilt by mergeAddonLists whenever
     * either source list changes; resource lookups filter this list.
     */
    val addons: StateFlow<List<AddonInstance>> = _addons.asStateFlow()

    /**
     * System addon instances from the unified addon store; initialize and refreshDebridEngines
     * replace the whole list.
     */
    internal val _systemAddons = MutableStateFlow<List<AddonInstance>>(emptyList())
    val systemAddons: StateFlow<List<AddonInstance>> = _systemAddons.asStateFlow()

    /**
     * User-installed addons; after a load their priorities follow the persisted install order (see
     * loadUserAddonInstances).
     */
    internal val _userAddons = MutableStateFlow<List<AddonInstance>>(emptyList())
    val userAddons: StateFlow<List<AddonInstance>> = _userAddons.asStateFlow()

    // ── Mutex for atomic list mutations (resolve-modify-write) ───────────

    private val addonMutex = Mutex()

    // ── Known system addon descriptors ────────────────────────────────────

    companion object {
        // Descriptors are read from the default registry once, when the companion is first
        // accessed.
        val SYSTEM_ADDONS: List<SystemAddonDescriptor> = DefaultAddonRegistry.systemDescriptors()

        private val FREE_PLAYBACK_IDS: Set<String> = emptySet()
    }

    // ── Initialization ────────────────────────────────────────────────────

    /**
     * Loads system and user addons, publishes the merged list, persists the
     * manifest cache, starts health monitoring and prunes the cache, then
     * launches background pre-warm jobs.
     */
    suspend fun initialize() {
        // The debrid state, store seeding and the migration from Room have to finish before the
        // loads below read from those stores.
        debridService.ensureConnectionStateLoaded()
        unifiedAddonStore.ensureSeeded()
        userAddonRepository.ensureMigratedFromRoom()

        // 1. Load system addon instances
        val loadedSystem = loadAllSystemAddonInstances()
        _systemAddons.value = loadedSystem

        // 2. Load user-installed addons
        val loadedUser = loadUserAddonInstances()
        // When no user addons are found, the current _userAddons value is kept rather than
        // cleared.
        if (loadedUser.isNotEmpty()) _userAddons.value = loadedUser

        // 3. Merge and publish
        val merged = mergeAddonLists(loadedSystem, _userAddons.value)
        // The merge uses the current _userAddons value, which is either the fresh load or the list
        // kept above.
        _addons.value = merged
        // The timestamp is set before persisting, so the stored "last_refresh" matches this load.
        lastManifestRefreshTime = System.currentTimeMillis()
        // Returns at once; the write runs on its own IO coroutine and snapshots manifestCache when
        // it runs.
        persistManifestCacheToDisk()

        // 4. Start health monitoring
        healthMonitor.start(merged)
        // 5. Prune cache
        cacheManager.prune()

        // 6. Pre-warm provider and debrid caches in background
        cacheLoadScope.launch {
            // Pre-warm failures are only logged; the addon lists are already published without
            // them.
            runCatching { tmdbCatalog.initializePools() }
                .onFailure { Log.w("AddonRepo", "TMDB pool pre-warm failed", it) }
        }
        cacheLoadScope.launch {
            runCatching { debridEnricher.get().prewarm() }
                .onFailure { Log.w("AddonRepo", "Debrid pre-warm failed", it) }
        }
    }

    /**
     * Rebuilds the system addon instances so the stream list matches the
     * current debrid state. Does nothing when no debrid provider is connected.
     */
    suspend fun refreshDebridEngines() {
        // With no debrid provider connected, the method returns before touching the lists.
        if (debridService.connectedProviders.value.isEmpty()) return
        val reloadedSystemAddons = loadAllSystemAddonInstances()
        _systemAddons.value = reloadedSystemAddons
        _addons.value = mergeAddonLists(reloadedSystemAddons, _userAddons.value)
        // Each reloaded system instance is handed to the health monitor again, since the reload
        // builds new instances.
        reloadedSystemAddons.forEach { addon ->
            healthMonitor.trackAddon(addon)
        }
        cacheLoadScope.launch {
            runCatching { debridEnricher.get().prewarm() }
                .onFailure { Log.w("AddonRepo", "Debrid engine refresh failed", it) }
        }
    }

    /**
     * Forwards to refreshDebridEngines; it does no Torrentio-specific work.
     */
    suspend fun refreshTorrentio() {
        refreshDebridEngines()
    }

    // ── Internal helpers ──────────────────────────────────────────────────

    internal suspend fun loadAllSystemAddonInstances(): List<AddonInstance> {
        // Seeding again here lets callers other than initialize, such as refreshDebridEngines,
        // read system instances without relying on an earlier initialize.
        unifiedAddonStore.ensureSeeded()
        return unifiedAddonStore.getSystemInstances()
    }

    /**
     * Builds a system instance with no manifest and UNKNOWN health. The enabled flag is the stored
     * per-id choice, or the descriptor's default when none is stored.
     */
    private fun createTorrentioPlaceholder(def: DefaultAddonRegistry.DefaultAddonDef): AddonInstance {
        val enabledById = addonRegistry.isAddonEnabled(def.id)
        val finalEnabled = enabledById ?: def.enabledByDefault
        return AddonInstance(
            id              = def.id,
            manifestUrl     = def.baseUrl,
            manifest        = null,
            isSystem        = true,
            isEnabled       = finalEnabled,
            manifestLoaded  = false,
            health          = AddonHealth.UNKNOWN,
            priority        = def.priority,
            systemCategory  = def.systemCategory
        )
    }

    /**
     * Resolves a descriptor in three steps: a native descriptor gets a virtual manifest, then the
     * in-memory cache is tried, then the network. Only a failed network load gives FAILING health,
     * and that instance is still returned without a manifest.
     */
    private suspend fun loadSystemAddonFromDef(def: DefaultAddonRegistry.DefaultAddonDef): AddonInstance {
        val enabledById = addonRegistry.isAddonEnabled(def.id)
        val finalEnabled = enabledById ?: def.enabledByDefault

        val base = AddonInstance(
            id             = def.id,
            manifestUrl    = if (def.isNative) "valreren://native/${def.id}" else def.baseUrl,
            isSystem       = true,
            isEnabled      = finalEnabled,
            priority       = def.priority,
            systemCategory = def.systemCategory
        )

        // Native providers produce a virtual manifest — no network call needed
        if (def.isNative) {
            // A virtual manifest needs no fetch, so health is set to HEALTHY at once.
            return base.copy(
                manifest       = def.buildVirtualManifest(),
                manifestLoaded = true,
                health         = AddonHealth.HEALTHY
            )
        }

        // Check in-memory cache
        val cached = getCachedManifest(def.manifestUrl)
        if (cached != null) {
            cacheManifest(def.manifestUrl, cached)
            return base.copy(
                manifest       = cached,
                manifestLoaded = true,
                health         = AddonHealth.HEALTHY
            )
        }

        // Fetch from network
        return client.loadManifest(def.manifestUrl)
            .fold(
                onSuccess = { manifest ->
                    cacheManifest(def.manifestUrl, manifest)
                    base.copy(
                        manifest       = manifest,
                        manifestLoaded = true,
                        health         = AddonHealth.HEALTHY
                    )
                },
                onFailure = { error ->
                    Log.w("AddonRepo", "Failed to load ${def.id} manifest: ${error.message?.take(80)}")
                    base.copy(
                        manifestLoaded = false,
                        health         = AddonHealth.FAILING
                    )
                }
            )
    }

    /**
     * Health score per addon id. Uses the live monitor scores when available,
     * otherwise maps each addon's last known health to a score.
     */
    fun addonHealthMap(): Map<String, Float> {
        // Live monitor scores are used as soon as the monitor reports any addon; the fallback
        // applies only while its map is empty.
        val live = healthMonitor.healthScoreMap()
        if (live.isNotEmpty()) return live
        return _addons.value.associate { instance ->
            instance.id to when (instance.health) {
                // Fixed fallback scale: for example, an addon last seen SLOW scores 0.6, and one
                // never checked (UNKNOWN) scores 0.5.
                AddonHealth.HEALTHY -> 1.0f
                AddonHealth.SLOW -> 0.6f
                AddonHealth.FAILING -> 0.2f
                AddonHealth.OFFLINE -> 0.0f
                AddonHealth.UNKNOWN -> 0.5f
            }
        }
    }

    private suspend fun loadUserAddonInstances(): List<AddonInstance> {
        // Takes only the first emission of the installed-addons flow, a single snapshot.
        val installed = userAddonRepository.getInstalledAddons().first()
        // Priority counts down from the list size: three installed addons get 3, 2 and 1, so the
        // first in persisted order sorts highest.
        return installed.mapIndexed { index, addon ->
            addon.toInstance(addon.baseUrl, installed.size - index)
        }
    }

    private fun userAddonBaseUrl(instance: AddonInstance): String =
        instance.manifestUrl.removeSuffix("/manifest.json").trimEnd('/')

    // ── CRUD operations ───────────────────────────────────────────────────

    suspend fun addAddon(manifestUrl: String): Result<AddonInstance> {
        // A validation failure is returned before any network call.
        validateAddonUrl(manifestUrl).getOrElse { return Result.failure(it) }
        // Trailing slashes left after the suffix is removed are stripped, so
        // ".../addon/manifest.json" and ".../addon/" both give ".../addon".
        val baseUrl = manifestUrl.removeSuffix("/manifest.json").trimEnd('/')
        val result = userAddonRepository.fetchAddon(baseUrl)
        if (result !is NetworkResult.Success) {
            // Turns each NetworkResult failure into a message for the user. Variants whose message
            // may be null fall back to a fixed text.
            val message = when (result) {
                is NetworkResult.Offline -> result.message ?: "Addon unreachable"
                is NetworkResult.HttpError -> result.message ?: "HTTP ${result.code}"
                is NetworkResult.ParseError -> result.message
                is NetworkResult.Unknown -> result.message
                is NetworkResult.Timeout -> "Request timed out"
                is NetworkResult.RateLimited -> "Rate limited"
                is NetworkResult.AuthExpired -> "Authentication expired"
                else -> "Failed to load manifest"
            }
            return Result.failure(IllegalStateException(message))
        }
        val loadedAddon = result.data
        // The record is persisted before the in-memory lists change; if this call throws, the
        // lists stay as they were.
        userAddonRepository.addAddon(baseUrl)
        // A new addon goes one above the highest current user priority, for example 4 when the
        // others are 3, 2 and 1, so it sorts first among user addons. With no user addons it gets
        // 1.
        val nextPriority = currentMaxUserPriority() + 1
        val instance = loadedAddon.copy(enabled = true)
            .toInstance(
                manifestUrl = if (manifestUrl.endsWith("/manifest.json", ignoreCase = true)) manifestUrl else "$baseUrl/manifest.json",
                priority = nextPriority
            )
        addonMutex.withLock {
            // An existing entry with the same id is replaced, so adding an addon again updates it
            // instead of duplicating it.
            val updated = _userAddons.value.filter { it.id != instance.id } + instance
            _userAddons.value = updated
            // The merge can still drop the new instance if a system addon shares its id or
            // normalized URL.
            _addons.value = mergeAddonLists(_systemAddons.value, _userAddons.value)
        }
        // Tracking starts after the lists are published, outside the lock.
        healthMonitor.trackAddon(instance)
        return Result.success(instance)
    }

    suspend fun removeAddon(addonId: String) {
        // A system addon cannot be removed; the call returns silently, as it also does for an
        // unknown id.
        val isSystem = _systemAddons.value.any { it.id == addonId }
        if (isSystem) return
        val addon = _userAddons.value.firstOrNull { it.id == addonId } ?: return
        // The persisted record is removed by base URL before the in-memory lists change.
        userAddonRepository.removeAddon(userAddonBaseUrl(addon))
        addonMutex.withLock {
            _userAddons.value = _userAddons.value.filter { it.id != addonId }
            _addons.value = mergeAddonLists(_systemAddons.value, _userAddons.value)
        }
        healthMonitor.untrackAddon(addonId)
    }

    suspend fun setAddonEnabled(addonId: String, enabled: Boolean) {
        // A user addon persists its flag through the user repository, keyed by base URL; any other
        // id, including a system addon's, goes to the unified store.
        val target = _userAddons.value.firstOrNull { it.id == addonId }
        if (target != null) {
            userAddonRepository.setAddonEnabled(userAddonBaseUrl(target), enabled)
        } else {
            unifiedAddonStore.setEnabled(addonId, enabled)
        }
        // The in-memory copy is then updated in both lists, whichever store took the write.
        updateAddon(addonId) { it.copy(isEnabled = enabled) }
    }

    suspend fun setAddonPriority(addonId: String, priority: Int) {
        // Changes only the in-memory lists; nothing is persisted here.
        updateAddon(addonId) { it.copy(priority = priority) }
    }

    /**
     * Saves the order the user arranged: the first id gets the highest priority. The order of the
     * user-installed addons among them is persisted too, so it holds after a restart.
     */
    suspend fun savePriorityOrder(orderedIds: List<String>) {
        // Priorities count down from the list size: ["a", "b", "c"] gives a=3, b=2 and c=1. Each
        // call takes the mutex separately, so observers can see the order part-way through.
        orderedIds.forEachIndexed { index, id -> setAddonPriority(id, orderedIds.size - index) }
        // Only user addons are picked out, in the caller's order, and stored as base URLs; the
        // order of system addons is kept in memory only.
        val userOrder = orderedIds.mapNotNull { id -> _userAddons.value.firstOrNull { it.id == id } }
        if (userOrder.isNotEmpty()) userAddonRepository.setAddonOrder(userOrder.map { userAddonBaseUrl(it) })
    }

    /**
     * Atomic list mutation — applies transform to the matching addon in both
     * the system and user lists, then republishes the merged list.
     */
    internal suspend fun updateAddon(addonId: String, transform: (AddonInstance) -> AddonInstance) {
        // Both lists get the transform, so an id found in either one is updated.
        val transformList: (List<AddonInstance>) -> List<AddonInstance> = { list ->
            list.map { addon -> if (addon.id == addonId) transform(addon) else addon }
        }
        // The lock covers both writes and the merge, so concurrent addAddon, removeAddon or
        // updateAddon calls cannot interleave and lose each other's change.
        addonMutex.withLock {
            _systemAddons.value = transformList(_systemAddons.value)
            _userAddons.value = transformList(_userAddons.value)
            _addons.value = mergeAddonLists(_systemAddons.value, _userAddons.value)
        }
    }

    // ── Stream + subtitle fetching ────────────────────────────────────────

    internal fun mergeAddonLists(
        systemAddons: List<AddonInstance>,
        userAddons: List<AddonInstance>
    ): List<AddonInstance> {
        // The seen-sets hold lowercased ids, and URLs lowercased with any "/manifest.json" suffix
        // and trailing slashes removed.
        val seenIds = mutableSetOf<String>()
        val seenUrls = mutableSetOf<String>()
        // System addons come first, so on a clash the system entry wins. For example, a user addon
        // with id "Cinemeta", or with a URL that differs from a system one only by case or a
        // trailing slash, is dropped. Within each list, the first occurrence wins.
        return (systemAddons + userAddons).filter { addon ->
            val normalizedId = addon.id.lowercase()
            val normalizedUrl = addon.manifestUrl
                .removeSuffix("/manifest.json")
                .trimEnd('/')
                .lowercase()

            // A blank URL never counts as a duplicate, so two addons with blank URLs are both kept
            // unless their ids clash.
            if (normalizedId in seenIds || (normalizedUrl.isNotBlank() && normalizedUrl in seenUrls)) {
                false
            } else {
                seenIds += normalizedId
                if (normalizedUrl.isNotBlank()) {
                    seenUrls += normalizedUrl
                }
                true
            }
        }
    }

    fun getAddonsForResource(resourceName: String): List<AddonInstance> {
        // Keeps enabled, non-native addons whose manifest declares the resource. The "torrentio"
        // id also passes for "stream" without a loaded manifest, as long as its URL contains
        // "torrentio".
        return _addons.value.filter { addon ->
            addon.isEnabled &&
            !addon.manifestUrl.startsWith("valreren://") &&
            (
                (addon.manifest?.resources?.any { resource -> resource.name == resourceName } == true) ||
                (
                    addon.id == "torrentio" &&
                    resourceName == "stream" &&
                    addon.manifestUrl.contains("torrentio", ignoreCase = true)
                    )
            )
        }
    }

    fun getStreamAddons(): List<AddonInstance> {
        val candidates = getAddonsForResource("stream")
        // The unhealthy list is built only for the log line and is left out of the result.
        val unhealthy = candidates.filter { healthMonitor.isAddonUnhealthy(it.id) }
        // Sorted highest priority first, so callers that try addons in order start with the user's
        // top choice.
        val healthy = candidates
            .filter { !healthMonitor.isAddonUnhealthy(it.id) }
            .sortedByDescending { it.priority }
        Log.d("AddonRepo", "Stream addons: candidates=${candidates.size} unhealthy=${unhealthy.size} " +
            "result=${healthy.size} details=[${healthy.joinToString { "${it.id}(h:${it.health},m:${it.manifest != null},e:${it.isEnabled})" }}] " +
            "unhealthyDetails=[${unhealthy.joinToString { "${it.id}(h:${it.health})" }}]")
        return healthy
    }

    /**
     * Same rules as getStreamAddons, without logging: enabled, declaring the resource, healthy,
     * highest priority first.
     */
    fun getSubtitleAddons(): List<AddonInstance> {
        return getAddonsForResource("subtitles")
            .filter { !healthMonitor.isAddonUnhealthy(it.id) }
            .sortedByDescending { it.priority }
    }

    fun getCatalogAddons(): List<AddonInstance> {
        return getAddonsForResource("catalog")
            .filter { !healthMonitor.isAddonUnhealthy(it.id) }
            .sortedByDescending { it.priority }
    }

    fun getMetaAddons(): List<AddonInstance> {
        return getAddonsForResource("meta")
            .filter { !healthMonitor.isAddonUnhealthy(it.id) }
            .sortedByDescending { it.priority }
    }

    suspend fun getCatalogRows(
        type: String,
        catalogId: String,
        extra: Map<String, String> = emptyMap()
    ): Result<List<MetaPreview>> {
        // Sources are tried in order: TMDB for "tmdb." and "ctmdb." ids, Trakt for "trakt." ids,
        // TMDB again for any id, then Stremio catalog addons. A source counts only when it returns
        // rows; an empty result or an exception moves on to the next.
        if (catalogId.startsWith("tmdb.") || catalogId.startsWith("ctmdb.")) {
            try {
                val tmdbRows = tmdbCatalog.getCatalogRow(type, catalogId, extra)
                if (tmdbRows.isNotEmpty()) return Result.success(tmdbRows)
            } catch (e: Exception) {
                Log.w("AddonRepo", "TMDB catalog failed for $type/$catalogId", e)
            }
        }

        if (catalogId.startsWith("trakt.")) {
            try {
                val traktRows = traktCatalog.getCatalogRow(type, catalogId, extra)
                if (traktRows.isNotEmpty()) return Result.success(traktRows)
            } catch (e: Exception) {
                Log.w("AddonRepo", "Trakt catalog failed for $catalogId", e)
            }
        }

        // This runs for every id, so a "tmdb." id whose first attempt came back empty is asked of
        // TMDB a second time, and a "trakt." id also gets a TMDB try.
        try {
            val tmdbRows = tmdbCatalog.getCatalogRow(type, catalogId, extra)
            if (tmdbRows.isNotEmpty()) {
                return Result.success(tmdbRows)
            }
        } catch (e: Exception) {
            Log.w("AddonRepo", "TMDB fallback failed for $type/$catalogId", e)
        }

        val addons = getCatalogAddons()
        // Having no catalog addon is an empty success, not an error.
        if (addons.isEmpty()) return Result.success(emptyList())

        var lastFailure: Throwable? = null
        // The first addon in priority order that returns rows wins; later addons are not asked.
        for (addon in addons) {
            val result = client.getCatalog(addon, type, catalogId, extra)
            val rows = result.getOrNull()
            if (!rows.isNullOrEmpty()) return Result.success(rows)
            // Only failures are remembered. An addon that answers with no rows leaves lastFailure
            // as it was, so the result is a failure whenever any addon failed and none returned
            // rows.
            result.exceptionOrNull()?.let { lastFailure = it }
        }
        return if (lastFailure != null) {
            Result.failure(lastFailure ?: Exception("No catalog rows returned for $type/$catalogId"))
        } else {
            Result.success(emptyList())
        }
    }

    suspend fun getMetaItem(type: String, id: String): Result<MetaItem> {
        return resolveMetaItem(type, id)
    }

    suspend fun resolveMetaItem(type: String, id: String): Result<MetaItem> {
        // "show" and "tv" become "series" before ids are built and addons are asked.
        val normalizedType = when (type) {
            "show", "tv" -> "series"
            else -> type
        }
        val candidates = buildMetaIdCandidates(normalizedType, id)
        if (candidates.isEmpty()) {
            return Result.failure(Exception("No valid content id for metadata"))
        }
        val addons = getMetaAddons()
        // The outer loop runs over ids and the inner over addons, so each id is tried against
        // every meta addon before the next id. IMDb ids come first from buildMetaIdCandidates.
        for (metaId in candidates) {
            for (addon in addons) {
                val result = client.getMeta(addon, normalizedType, metaId)
                val meta = result.getOrNull()
                // A result whose name is blank counts as a miss.
                if (meta != null && meta.name.isNotBlank()) {
                    Log.d("AddonRepo", "Meta from ${addon.id} for $normalizedType/$metaId")
                    return result
                }
            }
        }
        for (metaId in candidates) {
            // Cinemeta is taken straight from the system list, whatever its enabled flag or
            // health, since getMetaAddons may have filtered it out.
            val cinemetaAddon = _systemAddons.value.firstOrNull { it.id == "cinemeta" } ?: continue
            try {
                val result = client.getMeta(cinemetaAddon, normalizedType, metaId)
                val meta = result.getOrNull()
                if (meta != null && meta.name.isNotBlank()) {
                    Log.d("AddonRepo", "Meta from Cinemeta for $normalizedType/$metaId")
                    return result
                }
            } catch (e: Exception) {
                Log.w("AddonRepo", "Cinemeta meta fallback failed for $metaId", e)
            }
        }
        return Result.failure(Exception("No metadata found for $normalizedType/$id"))
    }

    /** Normalize supplied ids into addon-friendly candidates (IMDb + each tmdb variant). */
    private suspend fun buildMetaIdCandidates(type: String, id: String): List<String> {
        // A linked set keeps insertion order and drops exact duplicates.
        val ordered = linkedSetOf<String>()
        ordered.add(id.trim())
        // A numeric TMDB id is read from "tmdb:42", "tmdb_42" or a bare "42". A number beyond the
        // Int range gives null, and the bridge is skipped.
        val tmdbNum = when {
            id.startsWith("tmdb:") -> id.removePrefix("tmdb:").toIntOrNull()
            id.startsWith("tmdb_") -> id.removePrefix("tmdb_").toIntOrNull()
            id.all { it.isDigit() } -> id.toIntOrNull()
            else -> null
        }
        if (tmdbNum != null) {
            try {
                // For tmdb:42 the bridge may add an IMDb id and both prefixed TMDB forms. A
                // failure is logged, and the ids already added are kept.
                val resolved = idBridge.resolve(tmdbNum, type)
                resolved.imdbId?.takeIf { it.isNotBlank() }?.let(ordered::add)
                resolved.tmdbPrefixed?.takeIf { it.isNotBlank() }?.let(ordered::add)
                resolved.tmdbUnderscored?.takeIf { it.isNotBlank() }?.let(ordered::add)
            } catch (e: Exception) {
                Log.w("AddonRepo", "IdBridge resolve failed for tmdb:$tmdbNum", e)
            }
        }
        if (id.startsWith("tt")) {
            ordered.add(id)
        }
        val cleaned = ordered.filter { it.isNotBlank() }
        // IMDb (tt) ids first.
        val imdb = cleaned.filter { it.startsWith("tt") }
        val rest = cleaned.filterNot { it.startsWith("tt") }
        return imdb + rest
    }

    /** Best single id to feed stream probes (IMDb tt-id preferred). */
    suspend fun resolveStreamLookupId(type: String, id: String): String {
        // Only "show" is mapped here; other types pass through unchanged.
        val normalized = when (type) {
            "show" -> "series"
            else -> type
        }
        val candidates = buildMetaIdCandidates(normalized, id)
        // Falls back to the first candidate, and to the raw id when there are no candidates.
        return candidates.firstOrNull { it.startsWith("tt") } ?: candidates.firstOrNull() ?: id
    }

    suspend fun getStreamsForContent(type: String, id: String): Result<List<Stream>> {
        // "anime" also counts as series for stream lookups.
        val normalizedType = when (type) {
            "tv", "show", "anime" -> "series"
            else -> type
        }
        val candidates = buildMetaIdCandidates(normalizedType, id)
        Log.d("AddonRepo", "getStreamsForContent: type=$normalizedType id=$id candidates=$candidates (imdb-first)")
        debridService.ensureConnectionStateLoaded()

        // Keyed by dedupe key in insertion order; the first stream seen for a key is kept.
        val combined = linkedMapOf<String, Stream>()
        val errors = mutableListOf<String>()

        // The key is the first non-null of URL, info hash, YouTube id and name. ingest drops a
        // stream whose four fields are all null.
        fun Stream.dedupeKey(): String? = url ?: infoHash ?: ytId ?: name

        fun Stream.hasPlayable(): Boolean =
            !url.isNullOrBlank() || !infoHash.isNullOrBlank() || !ytId.isNullOrBlank()

        fun ingest(list: List<Stream>) {
            list.forEach { s ->
                val key = s.dedupeKey() ?: return@forEach
                combined.putIfAbsent(key, s)
            }
        }

        // For each id, native providers go first, then free-playback addons, then Stremio stream
        // addons. Because the first stream for a key wins, an earlier id (IMDb first) and an
        // earlier source take precedence on matching keys.
        for (contentId in candidates) {
            // Only provider failures are collected. Provider streams without a URL, hash or
            // YouTube id are dropped before ingest.
            providerRegistry.fetchAllStreams(normalizedType, contentId)
                .onFailure { error -> error.message?.let { errors.add(it) } }
                .getOrNull()?.filter { it.hasPlayable() }?.let(::ingest)

            ingest(fetchFreePlaybackStreams(normalizedType, contentId))

            // The list is read inside the loop, so health changes between ids take effect. Stremio
            // addon failures are discarded by getOrNull and add nothing to errors.
            val legacyAddons = getStreamAddons()
            if (legacyAddons.isNotEmpty()) {
                client.getStreams(legacyAddons, normalizedType, contentId).getOrNull()?.let(::ingest)
            }
        }

        val allStreams = combined.values.toList()
        // Any stream at all means success, even if some providers failed: the list is enriched and
        // then filtered, and the filters may empty it.
        if (allStreams.isNotEmpty()) {
            Log.d("AddonRepo", "Streams resolved: ${allStreams.size} from ${candidates.size} id candidates")
            val enriched = debridEnricher.get().enrich(allStreams)
            return Result.success(applyFilters(enriched, normalizedType))
        }

        // Errors become a failure only when nothing was found; repeated messages are merged by
        // distinct.
        if (errors.isNotEmpty()) {
            Log.w("AddonRepo", "No streams; provider failures: ${errors.joinToString("; ")}")
            return Result.failure(Exception(errors.distinct().joinToString("; ")))
        }

        Log.d("AddonRepo", "No streams for $normalizedType/$id (candidates=$candidates)")
        return Result.success(emptyList())
    }

    private fun getFreePlaybackAddons(): List<AddonInstance> {
        return _systemAddons.value.filter { addon ->
            addon.id in FREE_PLAYBACK_IDS && addon.isEnabled && addon.manifest != null
        }
    }

    /**
     * Keeps only streams with a URL, info hash or YouTube id.
     */
    private suspend fun fetchFreePlaybackStreams(type: String, id: String): List<Stream> {
        val freeAddons = getFreePlaybackAddons()
        if (freeAddons.isEmpty()) return emptyList()

        return client.getStreams(freeAddons, type, id).getOrNull().orEmpty()
            .filter { it.url?.isNotBlank() == true || it.infoHash?.isNotBlank() == true || it.ytId?.isNotBlank() == true }
    }

    fun hasDebridConnected(): Boolean = debridService.connectedProviders.value.isNotEmpty()

    fun areStreamAddonsOffline(): Boolean {
        val health = healthMonitor.healthSnapshots.value
        // The stream ids cover every system addon plus the free-playback ids; user addons are not
        // considered.
        val streamIds = (_systemAddons.value.map { it.id } + FREE_PLAYBACK_IDS).toSet()
        if (streamIds.isEmpty()) return false
        val streamHealth = health.filter { it.addonId in streamIds }
        // True only when the monitor has a snapshot for at least one of these ids and every such
        // snapshot is OFFLINE or FAILING. With no snapshots the result is false.
        return streamHealth.isNotEmpty() &&
            streamHealth.all { it.health == AddonHealth.OFFLINE || it.health == AddonHealth.FAILING }
    }

    suspend fun getStreamsForContentGrouped(
        type: String,
        id: String,
        groups: List<AddonGroupConfig>
    ): Result<List<Stream>> {
        val normalizedType = when (type) {
            "tv", "show", "anime" -> "series"
            else -> type
        }
        // Grouped fetching needs the concrete client. Any other client gets a plain fetch with no
        // enrichment and no regex filters.
        val addonClientImpl = client as? StremioAddonClientImpl
            ?: return client.getStreams(getStreamAddons(), normalizedType, id)

        val grouped = addonClientImpl.getStreamsGrouped(
            getStreamAddons(), groups, normalizedType, id
        )
        val result = Result.success(grouped.streams)
        val enriched = result.getOrNull()?.let { streams ->
            val enrichedStreams = debridEnricher.get().enrich(streams)
            Result.success(applyFilters(enrichedStreams, normalizedType))
        } ?: result
        return enriched
    }

    /**
     * Applies per-content-type regex filter rules from preferences.
     * Called after debrid enrichment.
     */
    private suspend fun applyFilters(streams: List<Stream>, contentType: String): List<Stream> {
        return try {
            // Read rules for this content type. Rules are stored as JSON per type.
            val rulesJson = preferencesManager.regexFilterRules.first()
            // Rules are stored as one JSON string per content type, and a missing entry returns
            // the streams unchanged. Decoding ignores unknown keys, and JSON that cannot be
            // decoded counts as no rules.
            val jsonStr = rulesJson[contentType] ?: return streams
            val rules = try {
                json.decodeFromString<List<RegexFilterRule>>(jsonStr)
            } catch (_: Exception) {
                emptyList()
            }
            if (rules.isEmpty()) return streams

            val result = filterEngine.apply(streams, rules)
            Log.d("AddonRepo", "Filter: ${streams.size} → ${result.streams.size} streams (${result.excluded.size} excluded by regex)")
            result.streams
        } catch (e: Exception) {
            Log.w("AddonRepo", "Filter ex failed, returning unfiltered", e)
            streams
        }
    }

    /**
     * Asks only enabled, healthy subtitle addons, highest priority first; the optional video
     * details are passed unchanged to the client.
     */
    suspend fun getSubtitlesForContent(
        type: String,
        id: String,
        videoId: String? = null,
        videoHash: String? = null,
        videoSize: Long? = null,
        filename: String? = null
    ): Result<List<SubtitleEntry>> =
        client.getSubtitles(getSubtitleAddons(), type, id, videoId, videoHash, videoSize, filename)

    // ── Addon health & status ─────────────────────────────────────────────

    /** Re-fetch manifest for a single addon and update its status */
    /** Refreshes every listed addon in turn, as after the phone-side addon list was confirmed. */
    suspend fun refreshAllAddonsSuspend() {
        // Ids are copied first, so the list updates each refresh makes do not change which ids are
        // visited; addons are refreshed one at a time.
        _addons.value.map { it.id }.forEach { refreshAddon(it) }
    }

    suspend fun refreshAddon(addonId: String) {
        val addon = _addons.value.firstOrNull { it.id == addonId } ?: return
        // A native addon needs no network: its virtual manifest is rebuilt and marked healthy.
        if (addon.manifestUrl.startsWith("valreren://native/")) {
            val def = DefaultAddonRegistry.findById(addonId) ?: return
            updateAddon(addonId) {
                it.copy(
                    manifest = def.buildVirtualManifest(),
                    manifestLoaded = true,
                    health = AddonHealth.HEALTHY,
                    unifiedHealth = UnifiedHealthStatus.HEALTHY
                )
            }
            return
        }
        // A refresh fetches the manifest anew: the client's copy, cached for a day, would show no
        // change.
        invalidateCacheForAddon(addonId)
        if (!addon.isSystem) {
            // A user addon is fetched again through the user repository and keeps its manifest
            // URL, priority and enabled flag; a failed fetch leaves the instance unchanged.
            val result = userAddonRepository.fetchAddon(userAddonBaseUrl(addon))
            if (result is NetworkResult.Success) {
                val refreshed = result.data.toInstance(addon.manifestUrl, addon.priority)
                    .copy(isEnabled = addon.isEnabled)
                updateAddon(addonId) { refreshed }
            }
            return
        }
        // A system addon is refreshed inside the unified store, then the stored entity is
        // converted back to an instance; if no entity is found, the list stays as it is.
        unifiedAddonStore.refreshManifest(addonId, addon.manifestUrl)
        val entity = unifiedAddonStore.getById(addonId) ?: return
        val refreshed = unifiedAddonStore.toInstance(entity)
        updateAddon(addonId) { refreshed }
    }

    suspend fun invalidateCacheForAddon(addonId: String) {
        // The client caches a manifest under its URL, not the addon's id
        val url = _addons.value.firstOrNull { it.id == addonId }?.manifestUrl ?: return
        // The key is "manifest:" followed by the manifest URL. It has to match the key the client
        // caches under, or nothing is invalidated.
        cacheManager.invalidate("manifest:$url")
    }

    suspend fun clearAllCaches() {
        cacheManager.clear()
    }

    // ── Manifest loader ───────────────────────────────────────────────────

    suspend fun loadManifest(url: String): Result<AddonManifest> {
        // Runs the same URL checks as addAddon, then loads the manifest directly without changing
        // the addon lists.
        validateAddonUrl(url).onFailure { return Result.failure(it) }
        return client.loadManifest(url)
    }

    // ── Helpers + hardening ───────────────────────────────────────────────

    private fun currentMaxUserPriority(): Int = _userAddons.value.maxOfOrNull { it.priority } ?: 0

    /**
     * Basic URL sanity + SSRF guard for user-entered addon base URLs.
     */
    private fun validateAddonUrl(url: String): Result<Unit> {
        // Checks run in order: non-blank, parseable by java.net.URL, an http or https scheme, then
        // a host not on the blocked list.
        if (url.isBlank()) return Result.failure(IllegalArgumentException("Addon URL is empty"))
        val uri = try {
            URL(url)
        } catch (_: Exception) {
            return Result.failure(IllegalArgumentException("Addon URL is not a valid URL: $url"))
        }
        val scheme = uri.protocol?.lowercase()
        if (scheme != "http" && scheme != "https") {
            return Result.failure(IllegalArgumentException("Addon URL must use http or https scheme"))
        }
        val host = uri.host?.lowercase() ?: ""
        // Patterns are matched against the lowercased host text. For example, "localhost", or any
        // host starting with "127." or "192.168.", is refused with a SecurityException.
        val blockedPatterns = listOf(
            Regex("^localhost$"),
            Regex("^127\\."),
            Regex("^10\\."),
            Regex("^172\\.(1[6-9]|2[0-9]|3[0-1])\\."),
            Regex("^192\\.168\\."),
            Regex("^169\\.254\\."),
            Regex("^\\[?::1\\]?$"),
            Regex("^\\[?fe80:", RegexOption.IGNORE_CASE)
        )
        if (blockedPatterns.any { it.containsMatchIn(host) }) {
            return Result.failure(
                SecurityException("Addon URL points to a private/local network address — not allowed")
            )
        }
        return Result.success(Unit)
    }

    private fun canonicalizeUrl(url: String): String {
        val cleaned = url.trim().trimEnd('/')
        val queryIdx = cleaned.indexOf('?')
        // Splitting at the first "?" keeps the query out of lowercasing, so query text keeps its
        // case.
        val (pathPart, queryPart) = if (queryIdx >= 0) {
            cleaned.substring(0, queryIdx) to cleaned.substring(queryIdx)
        } else {
            cleaned to ""
        }
        val path = if (pathPart.endsWith("/manifest.json", ignoreCase = true)) {
            pathPart.dropLast("/manifest.json".length).trimEnd('/')
        } else {
            pathPart.trimEnd('/')
        }
        return path.lowercase() + queryPart
    }

    // ── Manifest cache management ─────────────────────────────────────────

    private suspend fun loadManifestCacheFromDisk() {
        try {
            val prefs = context.getSharedPreferences(MANIFEST_CACHE_PREFS, Context.MODE_PRIVATE)
            // With no stored entry, or a null parse result, the cache stays as it is.
            val json = prefs.getString(MANIFEST_CACHE_KEY, null) ?: return
            val type = object : com.google.gson.reflect.TypeToken<Map<String, AddonManifest>>() {}.type
            val loaded: Map<String, AddonManifest> = gson.fromJson(json, type) ?: return
            // putAll adds to entries already cached at runtime; a disk entry replaces any entry
            // with the same key.
            manifestCache.putAll(loaded)
            lastManifestRefreshTime = prefs.getLong("last_refresh", 0L)
            Log.d("AddonRepo", "Loaded ${loaded.size} cached manifests from disk")
        } catch (e: Exception) {
            Log.w("AddonRepo", "Failed to load manifest cache from disk", e)
        }
    }

    private fun persistManifestCacheToDisk() {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                // The snapshot is taken on the IO thread, so it shows manifestCache when the write
                // runs, not when the method was called.
                val snapshot = manifestCache.toMap()
                val prefs = context.getSharedPreferences(MANIFEST_CACHE_PREFS, Context.MODE_PRIVATE)
                prefs.edit()
                    .putString(MANIFEST_CACHE_KEY, gson.toJson(snapshot))
                    .putLong("last_refresh", lastManifestRefreshTime)
                    .apply()
                Log.d("AddonRepo", "Persisted ${snapshot.size} manifests to disk")
            } catch (e: Exception) {
                Log.w("AddonRepo", "Failed to persist manifest cache", e)
            }
        }
    }

    /**
     * Stale once more than six hours have passed since the last refresh; a zero timestamp is
     * always stale.
     */
    private fun isManifestCacheStale(): Boolean =
        System.currentTimeMillis() - lastManifestRefreshTime > MANIFEST_CACHE_TTL_MS

    private fun cacheManifest(url: String, manifest: AddonManifest) {
        manifestCache[canonicalizeUrl(url)] = manifest
    }

    private fun getCachedManifest(url: String): AddonManifest? =
        manifestCache[canonicalizeUrl(url)]

    /**
     * Recognises catalog ids served by built-in sources by prefix: tmdb., ctmdb., trakt., anilist.
     * or mdblist.
     */
    private fun isNativeCatalogId(catalogId: String): Boolean {
        return catalogId.startsWith("tmdb.") || catalogId.startsWith("ctmdb.") ||
            catalogId.startsWith("trakt.") || catalogId.startsWith("anilist.") ||
            catalogId.startsWith("mdblist.")
    }

}
