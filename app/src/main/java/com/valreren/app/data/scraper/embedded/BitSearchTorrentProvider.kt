/*
 * Searches BitSearch on-device for torrents that match the scrape context and turns its HTML
 * result pages into magnet results. search runs up to two queries through searchQuery, which
 * parses the result cards. When a card has no inline magnet link, fetchMagnet loads the card's
 * detail page to find one. Results are deduplicated by info hash and ranked by the seeder counts
 * that parseSeeders reads from card text. Every request shares one OkHttp client and is built by
 * browserRequest.
 */
package com.valreren.app.data.scraper.embedded

import android.util.Log
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

@Singleton
class BitSearchTorrentProvider @Inject constructor() : EmbeddedTorrentProvider {

    override val id = "bitsearch-native"
    override val displayName = "BitSearch"
    override val priority = 90

    /**
     * A connect taking over 6 s or a read stalling over 10 s fails the call, and search absorbs
     * that failure per query.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    override suspend fun search(context: ScrapeContext): List<TorrentSearchResult> = withContext(Dispatchers.IO) {
        // Only the first two queries are tried.
        val query = context.searchQueries().take(2)
        val out = LinkedHashMap<String, TorrentSearchResult>()
        for (q in query) {
            // A failing query is logged and treated as empty, so the next query still runs.
            val r = runCatching { searchQuery(q, context) }.onFailure {
                Log.w(id, "BitSearch query failed: $q", it)
            }.getOrDefault(emptyList())
            // The first result seen for each info hash wins, and insertion order is kept.
            r.forEach { out.putIfAbsent(it.infoHash, it) }
            if (out.size >= 25) break
        }
        // Seeder order is applied only at the end, capped at 25.
        out.values.sortedByDescending { it.seeders }.take(25)
    }

    private suspend fun searchQuery(q: String, context: ScrapeContext): List<TorrentSearchResult> =
        withTimeout(10_000) {
            val url = "https://bitsearch.to/search?q=${TorrentUtils.encodeQuery(q)}"
            val req = browserRequest(url)
            http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@use emptyList()
                val body = resp.body?.string().orEmpty()
                // The base URI lets absUrl resolve relative hrefs.
                val doc = Jsoup.parse(body, "https://bitsearch.to")
                val cards = doc.select("li.search-result, .search-result, .card, tr")
                // Only the first 20 matches are examined, and matches without a torrent or magnet
                // link are dropped.
                cards.take(20).mapNotNull { card ->
                    val a = card.selectFirst("a[href*=/torrent/], a[href*=/torrents/], a[href*=magnet]")
                        ?: return@mapNotNull null
                    val title = card.selectFirst(".title, h5, h3, a")?.text()?.trim().orEmpty()
                        .ifBlank { a.text().trim() }
                    if (title.isBlank() || !TorrentUtils.looksRelevant(title, context)) return@mapNotNull null
                    val href = a.attr("href")
                    // A direct magnet href is used as is. Any other link is treated as a detail
                    // page.
                    val torrentPageOrMagnet = if (href.startsWith("magnet:")) href else null
                    val magnet = torrentPageOrMagnet
                        ?: fetchMagnet(a.absUrl("href").ifBlank { a.attr("href") })
                    // Drops the card when no magnet was found or no info hash could be read from
                    // it.
                    val hash = TorrentUtils.magnetToInfoHash(magnet) ?: return@mapNotNull null
                    TorrentSearchResult(
                        infoHash = hash,
                        title = title,
                        source = displayName,
                        seeders = parseSeeders(card.text()),
                        sizeBytes = TorrentUtils.parseSizeToBytes(card.text()),
                        magnet = magnet
                    )
                }
            }
        }

    /**
     * Returns null for a blank URL, a non-2xx response, a page without a magnet link, or any
     * thrown error.
     */
    private fun fetchMagnet(url: String): String? {
        if (url.isBlank()) return null
        val fullUrl = if (url.startsWith("http")) url else "https://bitsearch.to$url"
        return runCatching {
            http.newCall(browserRequest(fullUrl)).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                val body = resp.body?.string().orEmpty()
                val doc = Jsoup.parse(body, fullUrl)
                doc.selectFirst("a[href^=magnet]")?.attr("href")
            }
        }.getOrNull()
    }

    private fun parseSeeders(text: String): Int {
        // A labelled count such as "Seeders: 1,204" captures "1,204".
        val m = Regex("(?:seeders?|seeds?)\\s*[: ]\\s*(\\d[\\d,]*)", RegexOption.IGNORE_CASE).find(text)
        if (m != null) return TorrentUtils.parseInt(m.groupValues[1])
        // Otherwise returns the first positive standalone number, so "Size 2.1 GB 57" gives 2, and
        // 0 if none.
        return Regex("\\b(\\d[\\d,]*)\\b").findAll(text)
            .map { TorrentUtils.parseInt(it.value) }
            .toList()
            .firstOrNull { it > 0 } ?: 0
    }

    private fun browserRequest(url: String): Request =
        Request.Builder()
            .url(url.toHttpUrl())
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 13; Android TV) AppleWebKit/537.36 Chrome/124 Safari/537.36")
            .header("Accept", "text/html,application/xhtml+xml")
            .build()
}
