/*
 * Searches one torrent site for a title and returns its results ranked by seeders. search runs on
 * the IO dispatcher and scrapes the site's results page through searchDirect, which opens each
 * row's detail page with fetchMagnet to get a magnet link and an info hash. Rows are merged by
 * info hash, so a repeated hash keeps its first row. Only when the direct scrape yields nothing
 * does searchHelper query a helper service and keep that service's results for this site. Every
 * request shares one OkHttp client.
 */
package com.valreren.app.data.scraper.embedded

import android.util.Log
import com.valreren.app.BuildConfig
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.jsoup.Jsoup

@Singleton
class LeetxTorrentProvider @Inject constructor() : EmbeddedTorrentProvider {
    /**
     * Also used as the log tag when a direct query fails in search.
     */
    override val id = "1337x-native"
    override val displayName = "1337x"
    override val priority = 70

    /**
     * These timeouts apply to each call on its own, including every detail-page fetch made per
     * result row.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    override suspend fun search(context: ScrapeContext): List<TorrentSearchResult> = withContext(Dispatchers.IO) {
        val direct = linkedMapOf<String, TorrentSearchResult>()
        // Only the first query from searchQueries is tried; a thrown failure is logged and counts
        // as no rows, which leads to the helper fallback.
        for (query in context.searchQueries().take(1)) {
            runCatching { searchDirect(query, context) }
                .onFailure { Log.w(id, "1337x direct query failed: $query", it) }
                .getOrNull()
                .orEmpty()
                .forEach { direct.putIfAbsent(it.infoHash, it) }
        }
        // For example, 20 distinct hashes are cut to the 15 with most seeders, while an empty map
        // sends the search to searchHelper.
        if (direct.isNotEmpty()) {
            direct.values.sortedByDescending { it.seeders }.take(15)
        } else {
            searchHelper(context)
        }
    }

    private suspend fun searchDirect(query: String, context: ScrapeContext): List<TorrentSearchResult> = withTimeout(10_000) {
        val encoded = TorrentUtils.encodeQuery(query)
        val url = "https://1337x.to/search/$encoded/1/"
        val request = browserRequest(url)
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@use emptyList()
            val doc = Jsoup.parse(response.body?.string().orEmpty(), "https://1337x.to")
            // At most 15 rows are read, and each kept row costs one extra request for its detail
            // page, made one after another.
            doc.select("tbody tr").take(15).mapNotNull { row ->
                val link = row.selectFirst("a[href^=/torrent/]") ?: return@mapNotNull null
                val title = link.text().trim()
                // Rows with no torrent link, a blank title or a title judged irrelevant are
                // dropped before any detail request is made.
                if (title.isBlank() || !TorrentUtils.looksRelevant(title, context)) return@mapNotNull null
                // absUrl resolves against the base URI given to parse; if it comes back blank, the
                // site origin is prefixed by hand.
                val detailUrl = link.absUrl("href").ifBlank { "https://1337x.to${link.attr("href")}" }
                val magnet = fetchMagnet(detailUrl)
                TorrentSearchResult(
                    infoHash = TorrentUtils.magnetToInfoHash(magnet) ?: return@mapNotNull null,
                    title = title,
                    source = displayName,
                    seeders = TorrentUtils.parseInt(row.select(".seeds").text()),
                    sizeBytes = TorrentUtils.parseSizeToBytes(row.select(".size").text()),
                    magnet = magnet
                )
            }
        }
    }

    /**
     * Returns the href of the first magnet anchor on the detail page, or null on a non-success
     * status, a missing anchor or any exception.
     */
    private fun fetchMagnet(url: String): String? {
        return runCatching {
            http.newCall(browserRequest(url)).execute().use { response ->
                if (!response.isSuccessful) return null
                val doc = Jsoup.parse(response.body?.string().orEmpty(), url)
                doc.selectFirst("a[href^=magnet]")?.attr("href")
            }
        }.getOrNull()
    }

    // Fallback to the scraper helper service, keeping only results that came from 1337x.
    private fun searchHelper(context: ScrapeContext): List<TorrentSearchResult> {
        val base = BuildConfig.SCRAPER_BASE_URL.ifBlank { "https://203.0.113.10:3443" }.trim().trimEnd('/').ifBlank { return emptyList() }
        val type = if (context.isSeries) "series" else "movie"
        // The IMDb id is preferred, with the context id used when it is null.
        val id = context.imdbId ?: context.id
        val url = "$base/api/scrape?type=$type&id=$id"
        return runCatching {
            val request = Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .build()
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return emptyList()
                val json = JSONObject(response.body?.string().orEmpty())
                val arr = json.optJSONArray("results") ?: return emptyList()
                buildList {
                    for (index in 0 until arr.length()) {
                        val item = arr.optJSONObject(index) ?: continue
                        // Only items whose source contains "1337", ignoring case, are kept.
                        if (!item.optString("source").contains("1337", ignoreCase = true)) continue
                        add(
                            TorrentSearchResult(
                                infoHash = item.optString("infoHash").lowercase().takeIf(TorrentUtils::isValidInfoHash) ?: continue,
                                title = item.optString("title"),
                                source = displayName,
                                seeders = item.optInt("seeders", 0),
                                sizeBytes = item.optLong("size", 0L).takeIf { it > 0L }
                            )
                        )
                    }
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Browser-style headers are used only for the site's HTML pages; the helper request sets its
     * own JSON Accept header.
     */
    private fun browserRequest(url: String): Request =
        Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 13; Android TV) AppleWebKit/537.36 Chrome/124 Safari/537.36")
            .header("Accept", "text/html,application/xhtml+xml")
            .build()
}
