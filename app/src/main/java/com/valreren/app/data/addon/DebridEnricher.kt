package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Enriches raw P2P streams (with infoHash, no URL) with debrid cache status.
 */
@Singleton
class DebridEnricher @Inject constructor(
    private val debridService: DebridService
) {
    companion object {
        private const val TAG = "DebridEnricher"
    }

    /**
     * Enrich a list of streams — check debrid cache for P2P streams.
     *
     * - Resolved streams (have URL): pass through unchanged
     * - P2P streams with cache hit: set isDebridCached=true, cachedProvider, qualityScore 1.0
     * - P2P streams without cache hit: set isDebridCached=false, qualityScore 0.2
     * - When no debrid account: penalize P2P streams with low quality score
     */
    /**
     * Loads the stored debrid connections and builds the clients of the connected services, so the
     * first enrich after start does not pay for either.
     */
    fun prewarm() {
        debridService.ensureConnectionStateLoaded()
        debridService.getActiveServices().forEach { debridService.getClient(it) }
    }

    suspend fun enrich(streams: List<Stream>): List<Stream> {
        // Separate streams with and without hashes (and without URLs)
        val (p2pStreams, resolvedStreams) = streams.partition {
            // A stream counts as P2P only when it has an infoHash and a null or blank URL; a
            // stream with both a hash and a URL passes through as resolved.
            it.infoHash != null && it.url.isNullOrBlank()
        }

        // With no P2P streams the input list comes back as is, so its original order is kept;
        // every other path returns P2P streams first, then resolved ones.
        if (p2pStreams.isEmpty()) return streams

        // Check if any debrid services are configured
        val activeProviders = debridService.getActiveServices()
        if (activeProviders.isEmpty()) {
            // No debrid — penalize P2P streams with low quality so they sink in ranking
            val penalized = p2pStreams.map {
                // 0.2 matches the score given to uncached streams below, so with or without an
                // account an uncached P2P stream ranks the same.
                it.copy(isDebridCached = false, qualityScore = 0.2f)
            }
            return penalized + resolvedStreams
        }

        // Check cache across all active providers
        val hashes = p2pStreams.mapNotNull { it.infoHash }.distinct()
        val cacheResults = debridService.checkCachePerProvider(hashes)

        // Build a set of cached info hashes; the first provider reporting a hit is kept
        val cachedHashes = mutableSetOf<String>()
        val cachedProviderMap = mutableMapOf<String, DebridProvider>()
        for ((provider, availMap) in cacheResults) {
            for ((hash, avail) in availMap) {
                if (avail.isCached) {
                    cachedHashes.add(hash)
                    // When several providers report the same hash cached, putIfAbsent keeps the
                    // first provider in the iteration order of cacheResults.
                    cachedProviderMap.putIfAbsent(hash, provider)
                }
            }
        }

        // Enrich P2P streams
        val enrichedP2P = p2pStreams.map { stream ->
            val hash = stream.infoHash ?: return@map stream
            if (hash in cachedHashes) {
                stream.copy(
                    isDebridCached = true,
                    cachedProvider = cachedProviderMap[hash]?.name,
                    qualityScore = 1.0f
                )
            } else {
                // Not in cache: penalize like non-debrid streams
                stream.copy(
                    isDebridCached = false,
                    qualityScore = 0.2f
                )
            }
        }

        // Counts only P2P streams; resolved streams are reported separately.
        val cachedCount = enrichedP2P.count { it.isDebridCached }
        Log.d(TAG, "Enrichment: $cachedCount/${enrichedP2P.size} P2P cached, ${resolvedStreams.size} resolved")

        return enrichedP2P + resolvedStreams
    }
}
