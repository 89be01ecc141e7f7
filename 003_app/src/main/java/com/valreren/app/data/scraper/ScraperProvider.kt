/*
 * Exposes the scraper engine as a stream provider whose addons always come from
 * DefaultAddonScrapers.ALL. isAvailable probes just the first addon with a one-off HTTP request,
 * while getStreams passes every addon to the engine and wraps its list in a success result. An
 * empty addon list yields false or an empty success rather than an error.
 */
package com.valreren.app.data.scraper

import android.util.Log
import com.valreren.app.data.provider.ProviderMetadata
import com.valreren.app.data.provider.StreamProvider
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scraper Provider Bridge — adapts [StreamScraperEngine] into the
 * [StreamProvider] interface.
 */
@Singleton
class ScraperProvider @Inject constructor(
    private val scraperEngine: StreamScraperEngine
) : StreamProvider {

    companion object {
        private const val TAG = "ScraperProvider"
    }

    override val metadata = ProviderMetadata(
        id = "stream-scraper",
        name = "Debrid Scraper",
        baseUrl = "",
        supportedServices = DebridProvider.entries.toList(),
        supportedResources = listOf("stream"),
        priority = 20
    )

    override suspend fun isAvailable(): Boolean {
        val addons = DefaultAddonScrapers.ALL
        if (addons.isEmpty()) return false

        return try {
            // Only the first addon is probed; its %searchPattern placeholder is filled with a
            // fixed movie path so the URL can be requested.
            val testUrl = addons.first().url.replace("%searchPattern", "movie/tt0000000")
            val request = okhttp3.Request.Builder()
                .url(testUrl)
                .header("User-Agent", "VALREREN/1.0 Android")
                .build()
            // A new client is built on each check, with 5-second connect and read limits so a dead
            // host fails fast.
            val client = okhttp3.OkHttpClient.Builder()
                .connectTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                .build()
            val response = client.newCall(request).execute()
            // 400/404 still mean the scraper host answered
            val ok = response.isSuccessful || response.code in listOf(404, 400)
            response.close()
            ok
        } catch (e: Exception) {
            // Any network or URL error counts as unavailable instead of propagating.
            false
        }
    }

    override suspend fun getStreams(type: String, id: String): Result<List<Stream>> {
        val addons = DefaultAddonScrapers.ALL

        if (addons.isEmpty()) {
            Log.d(TAG, "No debrid addons configured — skipping")
            return Result.success(emptyList())
        }

        Log.d(TAG, "Scraping streams for $type/$id using ${addons.size} addons")

        val streams = scraperEngine.scrape(
            type = type,
            id = id,
            addons = addons
        )

        Log.d(TAG, "Debrid scraper returned ${streams.size} streams")
        // This method itself never builds a failure result.
        return Result.success(streams)
    }
}
