/*
 * Turns one ScraperLink into playable Stream entries. route labels the link with detected quality
 * flags and returns a direct URL unchanged unless it contains a debrid host. Otherwise it asks
 * DebridService for the active providers. An info hash first goes through a per-provider cache
 * check, where the first cached provider that resolves wins, and only then through resolution on
 * every provider. A direct URL is unwrapped by the first provider that resolves it, or else
 * returned raw. All of this runs on Dispatchers.IO.
 */
package com.valreren.app.data.scraper

import android.util.Log
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.StreamBehaviorHints
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Routes ScraperLink results through the user's configured debrid providers.
 * InfoHash → check cache → resolve to stream URL. DirectUrl → debrid unwrap if needed.
 */
@Singleton
class DebridRouter @Inject constructor(
    private val debridService: DebridService
) {
    companion object {
        private const val TAG = "DebridRouter"
    }

    suspend fun route(link: ScraperLink): List<Stream> = withContext(Dispatchers.IO) {
        val qualityFlags = ScraperQualityDetector.detect(link.title, link.filename)
        val qualityLabel = ScraperQualityDetector.buildLabel(qualityFlags)
        // With a null title and label L this yields " [L]", with a leading space. With an empty
        // label, the title stays as it is, null included.
        val qualityTitle = if (qualityLabel.isNotEmpty()) "${link.title ?: ""} [$qualityLabel]" else link.title
        // The name falls back to the filename only when a label exists. Without a label it is
        // link.title, which may be null.
        val scraperStreamName = if (qualityLabel.isNotEmpty())
            "${link.title ?: link.filename ?: ""} [$qualityLabel]"
        else link.title

        // A direct URL that contains a debrid host does not return here. It falls through to
        // provider resolution below.
        if (link.isDirectUrl() && !needsDebrid(link)) {
            return@withContext listOf(
                Stream(
                    url = link.directUrl,
                    name = scraperStreamName,
                    title = qualityTitle,
                    description = link.description,
                    behaviorHints = link.videoSize?.let {
                        StreamBehaviorHints(videoSize = it)
                    },
                    binge_group = link.scraperName
                )
            )
        }

        val providers = debridService.getActiveServices()
        // With no active provider, nothing is returned, for info hashes and debrid-hosted URLs
        // alike.
        if (providers.isEmpty()) {
            Log.d(TAG, "No debrid providers available")
            return@withContext emptyList()
        }

        // The hash test runs before the direct URL test, so a link reporting both takes the hash
        // path.
        if (link.isInfoHash()) {
            return@withContext resolveInfoHash(link, providers, qualityFlags, qualityTitle, scraperStreamName)
        }

        if (link.isDirectUrl()) {
            return@withContext resolveDirectUrl(link, providers)
        }

        emptyList()
    }

    private suspend fun resolveInfoHash(
        link: ScraperLink,
        providers: List<DebridProvider>,
        flags: QualityFlags,
        qualityTitle: String?,
        scraperStreamName: String?
    ): List<Stream> {
        // A missing hash yields an empty list even though isInfoHash passed.
        val hash = link.infoHash ?: return emptyList()

        // Check cache before resolving (attributed to each provider)
        val cacheMap = debridService.checkCachePerProvider(listOf(hash))
        for (provider in providers) {
            val cached = cacheMap[provider]?.get(hash)
            // A provider missing from the map, or a null entry, counts as not cached.
            if (cached?.isCached == true) {
                Log.d(TAG, "[$provider] Hash $hash cached — resolving")
                val stream = Stream(
                    infoHash = hash,
                    name = scraperStreamName,
                    title = qualityTitle,
                    description = link.description,
                    behaviorHints = link.videoSize?.let { StreamBehaviorHints(videoSize = it) },
                    binge_group = link.scraperName,
                    isCached = true
                )
                val resolved = debridService.resolveStream(stream, provider)
                if (resolved != null) {
                    // The first cached provider that resolves ends the search. The resolved URL
                    // fills both url and behaviorHintsGroup.
                    return listOf(stream.copy(url = resolved, behaviorHintsGroup = resolved, debridProvider = provider.name))
                }
            }
        }

        // Not cached — try resolving on each provider
        Log.d(TAG, "Hash $hash not cached — resolving on all providers")
        val results = mutableListOf<Stream>()
        // Every provider is tried and each success is kept, so the result can hold one stream per
        // provider. Providers that were cached but failed above are retried here. These streams
        // carry no behaviorHints.
        for (provider in providers) {
            val stream = Stream(
                infoHash = hash,
                name = scraperStreamName,
                title = qualityTitle,
                description = link.description,
                binge_group = link.scraperName,
                isCached = false
            )
            val resolved = debridService.resolveStream(stream, provider)
            if (resolved != null) {
                results.add(stream.copy(url = resolved, behaviorHintsGroup = resolved, debridProvider = provider.name))
            }
        }
        return results
    }

    private suspend fun resolveDirectUrl(link: ScraperLink, providers: List<DebridProvider>): List<Stream> {
        val directUrl = link.directUrl ?: return emptyList()
        // Only the first provider that resolves is used, and its stream is marked cached.
        for (provider in providers) {
            val stream = Stream(
                url = directUrl,
                name = link.title,
                title = link.title,
                binge_group = link.scraperName
            )
            val resolved = debridService.resolveStream(stream, provider)
            if (resolved != null) {
                return listOf(
                    stream.copy(
                        url = resolved,
                        isCached = true,
                        behaviorHintsGroup = resolved,
                        debridProvider = provider.name
                    )
                )
            }
        }
        // When every provider fails, the raw URL is still returned, without the quality label or
        // description.
        return listOf(
            Stream(
                url = directUrl,
                name = link.title,
                title = link.title,
                binge_group = link.scraperName
            )
        )
    }

    private fun needsDebrid(link: ScraperLink): Boolean {
        val url = link.directUrl ?: return false
        val debridHosts = listOf("real-debrid.com", "rd.io", "alldebrid.com", "premiumize.me", "torbox.app", "offcloud.com")
        // The match is a case-insensitive substring test on the whole URL, so a host name
        // appearing anywhere in it, such as in a query string, also counts.
        return debridHosts.any { url.contains(it, ignoreCase = true) }
    }
}
