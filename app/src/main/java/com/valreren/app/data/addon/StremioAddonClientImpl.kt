/*
 * Fetches addon data (manifests, catalogs, item metadata, streams and subtitles) over HTTP and
 * returns each outcome as a Result. Every fetch first checks CacheManager under a key built from
 * the addon's manifest URL and the request arguments. On a miss, it builds a full URL from the
 * normalized addon URL and calls the shared Retrofit api inside runCatchingWithTimeout, which
 * caches the response only if it arrives in time and turns errors into IOException failures.
 * Stream and subtitle lookups across several addons run concurrently and merge the results.
 * getStreamsGrouped runs addon groups one after another and may stop early.
 */
package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.data.di.SensitiveLogSanitizer
import com.valreren.app.domain.model.AddonGroupConfig
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.GroupedStreamResult
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.SubtitleEntry
import java.io.IOException
import java.net.URLEncoder
import java.net.UnknownServiceException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Content type given to the kotlinx JSON converter that decodes every api response below.
 */
internal val JSON_MEDIA_TYPE = "application/json".toMediaType()

/**
 * The limit of runCatchingWithTimeout and of a health check.
 */
private const val DEFAULT_TIMEOUT_MS = 8_000L

@Singleton
class StremioAddonClientImpl @Inject constructor(
    internal val cacheManager: CacheManager,
    private val json: Json,
) : StremioAddonClient {

    /**
     * Retrofit requires a base URL, but each call below is given a complete URL built from an
     * addon's own manifest URL.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("https://stremio-addon.local/")
        .client(AddonHttpClientFactory.getClient("__default__", 5000L))
        .addConverterFactory(json.asConverterFactory(JSON_MEDIA_TYPE))
        .build()

    internal val api = retrofit.create(StremioAddonApi::class.java)

    /**
     * Held once so that cache reads and writes of list results use the same serializer instances.
     */
    internal val metaPreviewListSerializer = ListSerializer(MetaPreview.serializer())
    internal val streamListSerializer = ListSerializer(Stream.serializer())
    internal val subtitleListSerializer = ListSerializer(SubtitleEntry.serializer())

    override suspend fun loadManifest(url: String): Result<AddonManifest> {
        val cacheKey = "manifest:$url"
        val normalizedAddonUrl = normalizeUrl(url)
        val manifestUrl = manifestUrlFor(normalizedAddonUrl)
        cacheManager.get(cacheKey, AddonManifest.serializer())?.let { return Result.success(it) }
        val result = runCatchingWithTimeout(url) {
            val response = api.getManifest(manifestUrl)
            // Caching inside the block means that only responses arriving within the timeout are
            // stored.
            cacheManager.set(cacheKey, response, CacheTtl.MANIFEST, AddonManifest.serializer())
            response
        }
        // Failures are logged only in debug builds, with the message cut to 180 characters and the
        // URL passed through the sanitizer.
        result.exceptionOrNull()?.let { e ->
            if (BuildConfig.DEBUG) Log.w(
                "AddonClient",
                "manifest fetch FAILED: ${e.message?.take(180)} url=${SensitiveLogSanitizer.sanitizeUrlString(manifestUrl)}",
            )
        }
        return result
    }

    override suspend fun getCatalog(
        addon: AddonInstance,
        type: String,
        id: String,
        extra: Map<String, String>,
    ): Result<List<MetaPreview>> {
        // Entries are sorted by key so that the same filters in any map order share one cache
        // entry. For example, {skip=20, genre=Drama} becomes "genre=Drama&skip=20"; values are not
        // encoded in the key.
        val extraKey = extra.entries.sortedBy { it.key }.joinToString("&") { "${it.key}=${it.value}" }
        val cacheKey = "catalog:${addon.manifestUrl}:$type:$id:$extraKey"
        cacheManager.get(cacheKey, metaPreviewListSerializer)?.let { return Result.success(it) }
        val catalogUrl = buildCatalogUrl(addon.manifestUrl, type, id, extra)
        return runCatchingWithTimeout(addon.manifestUrl) {
            val response = api.getCatalog(catalogUrl)
            cacheManager.set(cacheKey, response.metas, CacheTtl.CATALOG, metaPreviewListSerializer)
            response.metas
        }
    }

    override suspend fun getMeta(addon: AddonInstance, type: String, id: String): Result<MetaItem> {
        val cacheKey = "meta:${addon.manifestUrl}:$type:$id"
        cacheManager.get(cacheKey, MetaItem.serializer())?.let { return Result.success(it) }
        val metaUrl = "${normalizeUrl(addon.manifestUrl)}/meta/${encodePathSegment(type)}/${encodePathSegment(id)}.json"
        return runCatchingWithTimeout(addon.manifestUrl) {
            val response = api.getMeta(metaUrl)
            // The meta is written to the cache before the null check; a missing meta then throws,
            // and runCatchingWithTimeout returns that as a failure.
            cacheManager.set(cacheKey, response.meta, CacheTtl.META, MetaItem.serializer())
            response.meta ?: throw IOException("Missing meta")
        }
    }

    /**
     * An empty list returns at once. Otherwise, each addon gets its own async fetch on the IO
     * dispatcher, a failed addon contributes an empty list, and the merged list follows the order
     * of addons.
     */
    override suspend fun getStreams(addons: List<AddonInstance>, type: String, id: String): Result<List<Stream>> =
        if (addons.isEmpty()) Result.success(emptyList())
        else withContext(Dispatchers.IO) {
            val results = addons.map { addon -> async { fetchStreamsFromAddon(addon, type, id) } }.awaitAll()
            Result.success(results.flatMap { it.getOrDefault(emptyList()) })
        }

    internal suspend fun fetchStreamsFromAddon(addon: AddonInstance, type: String, id: String): Result<List<Stream>> {
        val cacheKey = "stream:${addon.manifestUrl}:$type:$id"
        cacheManager.get(cacheKey, streamListSerializer)?.let {
            if (BuildConfig.DEBUG) Log.d("AddonClient", "[${addon.id}] Cache hit: ${it.size} streams")
            return Result.success(it)
        }
        val streamUrl = "${normalizeUrl(addon.manifestUrl)}/stream/${encodePathSegment(type)}/${encodePathSegment(id)}.json"
        if (BuildConfig.DEBUG) Log.d("AddonClient", "[${addon.id}] Request: $streamUrl")
        return runCatchingWithTimeout(addon.manifestUrl) {
            val response = api.getStreams(streamUrl)
            // Each stream is tagged with its source addon, and the addon id serves as the name
            // when there is no manifest. Tagging happens before caching, so cache hits keep the
            // tags.
            val streams = response.streams.map { it.copy(addonId = addon.id, addonName = addon.manifest?.name ?: addon.id) }
            if (BuildConfig.DEBUG) Log.d("AddonClient", "[${addon.id}] Response: ${streams.size} streams")
            cacheManager.set(cacheKey, streams, CacheTtl.STREAM, streamListSerializer)
            streams
        }.also { r -> r.exceptionOrNull()?.let { Log.w("AddonClient", "[${addon.id}] Failed: ${it.message?.take(120)}") } }
    }

    override suspend fun getSubtitles(
        addons: List<AddonInstance>,
        type: String,
        id: String,
        videoId: String?,
        videoHash: String?,
        videoSize: Long?,
        filename: String?,
    ): Result<List<SubtitleEntry>> =
        if (addons.isEmpty()) Result.success(emptyList())
        else withContext(Dispatchers.IO) {
            // Uses the same fan-out as getStreams, with failed addons dropped from the merged
            // list.
            val results = addons.map { addon ->
                async { fetchSubtitlesFromAddon(addon, type, id, videoId, videoHash, videoSize, filename) }
            }.awaitAll()
            Result.success(results.flatMap { it.getOrDefault(emptyList()) })
        }

    internal suspend fun fetchSubtitlesFromAddon(
        addon: AddonInstance,
        type: String,
        id: String,
        videoId: String? = null,
        videoHash: String? = null,
        videoSize: Long? = null,
        filename: String? = null,
    ): Result<List<SubtitleEntry>> {
        // Subtitle routes only know "series" and "movie"; other types fall back to "movie".
        val subtitleType = when (type.lowercase()) {
            "series", "tv", "show" -> "series"
            else -> "movie"
        }
        // Series lookups use the video id when one is given.
        val effectiveId = if (subtitleType == "series" && !videoId.isNullOrBlank()) videoId else id
        // Only the optional parts that are present join the key. For example, hash "abc" with size
        // 100 gives "subtitle:<url>:movie:tt1:hash=abc:size=100".
        val cacheKey = buildString {
            append("subtitle:${addon.manifestUrl}:$subtitleType:$effectiveId")
            if (videoHash != null) append(":hash=$videoHash")
            if (videoSize != null) append(":size=$videoSize")
            if (filename != null) append(":file=$filename")
        }
        cacheManager.get(cacheKey, subtitleListSerializer)?.let { return Result.success(it) }
        val baseUrl = normalizeUrl(addon.manifestUrl).trimEnd('/')
        // The extras form one extra path segment, joined by "&", before ".json", and only filename
        // is percent-encoded. For example, videoHash=abc with videoSize=100 gives
        // ".../subtitles/movie/tt1/videoHash=abc&videoSize=100.json".
        val extras = buildList {
            if (videoHash != null) add("videoHash=$videoHash")
            if (videoSize != null) add("videoSize=$videoSize")
            if (filename != null) add("filename=${encodePathSegment(filename)}")
        }
        val subtitleUrl = if (extras.isNotEmpty()) {
            "$baseUrl/subtitles/${encodePathSegment(subtitleType)}/${encodePathSegment(effectiveId)}/${extras.joinToString("&")}.json"
        } else {
            "$baseUrl/subtitles/${encodePathSegment(subtitleType)}/${encodePathSegment(effectiveId)}.json"
        }
        return runCatchingWithTimeout(addon.manifestUrl) {
            val response = api.getSubtitles(subtitleUrl)
            cacheManager.set(cacheKey, response.subtitles, CacheTtl.SUBTITLE, subtitleListSerializer)
            response.subtitles
        }
    }

    /**
     * Returns the elapsed milliseconds of a manifest fetch, or -1 when the addon is disabled,
     * times out or fails. A native addon gives 1, and blocked cleartext gives
     * HEALTHY_CLEARTEXT_BLOCKED.
     */
    override suspend fun checkHealth(addon: AddonInstance): Long {
        if (!addon.isEnabled) return -1L
        // Native addons are always reported healthy.
        if (addon.manifestUrl.startsWith("valreren://native/")) return 1L
        val startTime = System.nanoTime()
        return try {
            withTimeout(DEFAULT_TIMEOUT_MS) {
                // The response is discarded because only the timing matters. The nanosecond
                // difference divided by 1,000,000 gives milliseconds, so 250,000,000 ns becomes
                // 250.
                api.getManifest(manifestUrlFor(addon.manifestUrl))
                (System.nanoTime() - startTime) / 1_000_000
            }
        } catch (e: TimeoutCancellationException) {
            -1L
        } catch (e: CancellationException) {
            // TimeoutCancellationException is a subclass, so it must be caught first; any other
            // cancellation is rethrown so that the caller's cancellation still works.
            throw e
        } catch (e: UnknownServiceException) {
            // On Android, OkHttp throws UnknownServiceException when the network security policy
            // forbids cleartext HTTP.
            HEALTHY_CLEARTEXT_BLOCKED
        } catch (e: Exception) { -1L }
    }

    /**
     * Enabled groups run one at a time in ascending order, while the addons within a group are
     * queried concurrently through getStreams.
     */
    suspend fun getStreamsGrouped(
        allAddons: List<AddonInstance>,
        groups: List<AddonGroupConfig>,
        type: String,
        id: String,
    ): GroupedStreamResult {
        val addonMap = allAddons.associateBy { it.id }
        val sortedGroups = groups.filter { it.enabled }.sortedBy { it.order }
        val allStreams = mutableListOf<Stream>()
        var groupsExecuted = 0
        var groupsSkipped = 0
        var complete = true

        for (group in sortedGroups) {
            // Unknown addon ids and disabled addons are dropped, and a group left empty counts as
            // skipped.
            val groupAddons = group.addonIds.mapNotNull { addonMap[it] }.filter { it.isEnabled }
            if (groupAddons.isEmpty()) { groupsSkipped++; continue }

            val result = getStreams(groupAddons, type, id)
            result.getOrNull()?.let { allStreams.addAll(it) }

            groupsExecuted++

            if (group.earlyExitThreshold > 0 && allStreams.size >= group.earlyExitThreshold) {
                complete = false
                break
            }
        }

        val seenKeys = mutableSetOf<String>()
        // The key is the first non-null of url, infoHash, ytId and name, all sharing one set. The
        // first occurrence wins, so earlier groups take precedence, and streams with none of these
        // fields are always kept.
        val deduped = allStreams.filter { s ->
            val key = s.url ?: s.infoHash ?: s.ytId ?: s.name
            if (key == null) true else seenKeys.add(key)
        }
        return GroupedStreamResult(deduped, complete, groupsExecuted, groupsSkipped)
    }

    private fun buildCatalogUrl(manifestUrl: String, type: String, id: String, extra: Map<String, String>): String {
        val base = "${normalizeUrl(manifestUrl)}/catalog/${encodePathSegment(type)}/${encodePathSegment(id)}.json"
        if (extra.isEmpty()) return base
        // Query parameters keep the map's order and are not sorted as in the cache key.
        val queryString = extra.entries.joinToString("&") { "${encodePathSegment(it.key)}=${encodePathSegment(it.value)}" }
        return "$base?$queryString"
    }

    /**
     * URLEncoder form-encodes a space as "+", and the replacement makes it "%20": "Sci Fi" becomes
     * "Sci%20Fi". A literal "+" is already "%2B", so the replacement leaves it alone.
     */
    private fun encodePathSegment(segment: String): String =
        URLEncoder.encode(segment, Charsets.UTF_8.name()).replace("+", "%20")

    /**
     * Trims whitespace, trailing slashes and a trailing "/manifest.json" from an addon URL.
     */
    private fun normalizeUrl(url: String): String {
        val trimmed = url.trim().trimEnd('/')
        return trimmed.run {
            if (endsWith("/manifest.json", ignoreCase = true)) dropLast(14).trimEnd('/') else this
        }
    }

    private fun manifestUrlFor(base: String) = "${normalizeUrl(base)}/manifest.json"

    private suspend fun <T> runCatchingWithTimeout(addonUrl: String, block: suspend () -> T): Result<T> {
        return try {
            // withTimeoutOrNull yields null on timeout, so any null here, including one returned
            // by the block, is reported as a timeout.
            val result = withTimeoutOrNull(DEFAULT_TIMEOUT_MS) { block() }
            if (result != null) {
                Result.success(result)
            } else {
                Result.failure(IOException("Addon timed out after ${DEFAULT_TIMEOUT_MS}ms: ${addonUrl.take(60)}"))
            }
        } catch (e: UnknownServiceException) {
            Result.failure(
                IOException(
                    "HTTP cleartext blocked by network security policy: ${addonUrl.take(60)}. Use HTTPS or enable local debug addons.",
                ),
            )
        } catch (e: IOException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(IOException("Unexpected error fetching manifest: ${e.message?.take(200) ?: e.javaClass.simpleName}"))
        }
    }

    companion object {
        /**
         * Kept apart from -1 (failure) and from elapsed times, which are zero or more, so callers
         * can tell blocked cleartext apart from an unreachable addon.
         */
        const val HEALTHY_CLEARTEXT_BLOCKED = -2L
    }
}
