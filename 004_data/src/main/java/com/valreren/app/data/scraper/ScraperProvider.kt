/*
 * Gathers torrent streams from two sources: an embedded engine, queried first, and a standalone
 * engine driven by the default addon configs. Availability is decided by the embedded engine, and
 * only when it is unavailable is the first addon URL probed over HTTP. Results from both sources
 * are joined and deduplicated, with embedded results winning ties.
 */
package com.valreren.app.data.scraper

import android.util.Log
import com.valreren.app.data.provider.ProviderMetadata
import com.valreren.app.data.provider.StreamProvider
import com.valreren.app.data.scraper.embedded.EmbeddedTorrentScraperEngine
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Native torrent scraper provider.
 *
 * Combines streams from the embedded torrent scraper engine with those
 * returned by the addon configs in [DefaultAddonScrapers.ALL], run through
 * the standalone scraper engine.
 */
@Singleton
class ScraperProvider @Inject constructor(
    private val scraperEngine: StreamScraperEngine,
    private val embeddedEngine: EmbeddedTorrentScraperEngine,
) : StreamProvider {

    companion object {
        private const val TAG = "ScraperProvider"
    }

    /**
     * Declares support for every DebridProvider entry and for the stream resource only.
     */
    override val metadata = ProviderMetadata(
        id = "stream-scraper",
        name = "Native Torrent Scraper",
        baseUrl = "",
        supportedServices = DebridProvider.entries.toList(),
        supportedResources = listOf("stream"),
        priority = 20,
    )

    override suspend fun isAvailable(): Boolean {
        val addonConfigs = DefaultAddonScrapers.ALL

        // The embedded engine alone is enough; skip the network probe then.
        val nativeAvailable = embeddedEngine.isAvailable()
        if (nativeAvailable) return true

        // With no addon configs there is nothing to probe, so the provider reports unavailable.
        val addonsAvailable = if (addonConfigs.isEmpty()) {
            false
        } else {
            try {
                // Only the first config is probed, with its placeholder filled by a dummy movie
                // id, so whether later configs are reachable never affects the result.
                val testUrl = addonConfigs.first().url.replace("%searchPattern", "movie/tt0000000")
                val request = okhttp3.Request.Builder().url(testUrl)
                    .header("User-Agent", "VALREREN/1.0 Android")
                    .build()
                // A fresh client bounds the probe with 5-second timeouts, and any exception,
                // including a timeout, yields false.
                val client = okhttp3.OkHttpClient.Builder()
                    .connectTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                    .build()
                val r = client.newCall(request).execute()
                // A 404/400 for the dummy id still means the addon is reachable.
                val ok = r.isSuccessful || r.code in listOf(404, 400)
                r.close()
                ok
            } catch (_: Exception) {
                false
            }
        }

        return addonsAvailable
    }

    override suspend fun getStreams(type: String, id: String): Result<List<Stream>> {
        val addonConfigs = DefaultAddonScrapers.ALL

        Log.d(TAG, "Scraping streams for $type/$id using native APK providers + ${addonConfigs.size} addon configs")

        // 1. First scrape the native embedded providers
        val nativeStreams = embeddedEngine.scrape(type, id)

        // 2. Then run the configured addon scrapers
        val configStreams = if (addonConfigs.isEmpty()) {
            emptyList<Stream>()
        } else {
            scraperEngine.scrape(
                type = type,
                id = id,
                addonConfigs = addonConfigs,
            )
        }

        // Embedded streams are added first, so distinctBy keeps the embedded copy on a clash. The
        // key falls back from url to infoHash to name, so two streams with null urls and equal
        // infoHash collapse to one.
        val merged = buildList {
            addAll(nativeStreams)
            addAll(configStreams)
        }.distinctBy { stream -> stream.url ?: stream.infoHash ?: stream.name }

        Log.d(TAG, "Native scraper returned ${nativeStreams.size}; addon configs returned ${configStreams.size}; merged=${merged.size}")

        // An empty merged list is still returned as success.
        return Result.success(merged)
    }
}
