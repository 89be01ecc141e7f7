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
 * Native Torrent/Direct Stream Scraper Provider.
 * Combines the embedded scraper engine with the default addon scraper configurations
 * to resolve torrents, magnets, or direct HTTP streams.
 */
@Singleton
class ScraperProvider @Inject constructor(
    private val scraperEngine: StreamScraperEngine,
    private val embeddedEngine: EmbeddedTorrentScraperEngine,
) : StreamProvider {

    companion object {
        private const val TAG = "ScraperProvider"
    }

    override val metadata: ProviderMetadata = ProviderMetadata(
        id = "stream-scraper",
        name = "Native Torrent Scraper",
        baseUrl = "",
        supportedServices = DebridProvider.entries.toList(),
        supportedResources = listOf("stream"),
        priority = 20
    )

    override suspend fun isAvailable(): Boolean {
        val scrapers = DefaultAddonScrapers.ALL
        // An available embedded engine is enough on its own, so no network probe runs in that
        // case.
        if (embeddedEngine.isAvailable()) return true
        if (scrapers.isEmpty()) return false
        // Try pinging the first scraper to verify network connectivity
        return try {
            val baseUrl = scrapers.first().url
            // The probe fills the search pattern with a placeholder id, so any reply at all shows
            // the host can be reached.
            val url = baseUrl.replace("%searchPattern", "movie/tt0000000")
            val req = okhttp3.Request.Builder()
                .url(url)
                .header("User-Agent", "VALREREN/1.0 Android")
                .build()
            // A new client with five-second timeouts is built for each check, so a dead host costs
            // about ten seconds at most.
            val client = okhttp3.OkHttpClient.Builder()
                .connectTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                .build()
            val response = client.newCall(req).execute()
            // A 400 or 404 reply still counts as reachable; only a thrown exception or another
            // status makes this false.
            val ok = response.isSuccessful || response.code in listOf(404, 400) // a 400/404 reply still counts as reachable
            // The response is closed on every path that returns a status, so the connection is not
            // left open.
            response.close()
            ok
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getStreams(
        type: String,
        id: String
    ): Result<List<Stream>> {
        val scrapers = DefaultAddonScrapers.ALL
        Log.d(TAG, "Scraping streams for $type/$id using native APK providers + ${scrapers.size} addon configs")

        // 1. Use the embedded scraper engine first.
        val nativeStreams = embeddedEngine.scrape(type, id)

        // 2. Addon configs, if any, are layered on top.
        val addonStreams = if (scrapers.isEmpty()) {
            emptyList()
        } else {
            scraperEngine.scrape(
                mediaType = type,
                id = id,
                activeScrapers = scrapers
            )
        }

        // Deduplicate streams by url, then info hash, then name
        val streams = (nativeStreams + addonStreams).distinctBy { it.url ?: it.infoHash ?: it.name }
        Log.d(TAG, "Native scraper returned ${nativeStreams.size}; addon configs returned ${addonStreams.size}; merged=${streams.size}")
        // This path never returns a failure; an empty list means no streams were found.
        return Result.success(streams)
    }
}
