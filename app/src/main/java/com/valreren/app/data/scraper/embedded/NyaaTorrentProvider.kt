/*
 * Searches nyaa.si for torrents by fetching its HTML search page and parsing the result table with
 * Jsoup. search runs up to the first two queries from the context on the IO dispatcher, passing
 * each to searchQuery under an 8-second timeout and logging and skipping any that fail. Results
 * are merged by info hash, and the 20 with the most seeders are returned.
 */
package com.valreren.app.data.scraper.embedded

import android.util.Log
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

@Singleton
class NyaaTorrentProvider @Inject constructor() : EmbeddedTorrentProvider {
    override val id: String = "nyaa-native"
    override val displayName: String = "NyaaSi"
    override val priority: Int = 80

    private val http = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    override suspend fun search(context: ScrapeContext): List<TorrentSearchResult> = withContext(Dispatchers.IO) {
        // Deduplicated by info hash; the first hit for a hash wins
        val results = linkedMapOf<String, TorrentSearchResult>()
        for (query in context.searchQueries().take(2)) {
            runCatching { searchQuery(query, context) }
                .onFailure { Log.w(id, "Nyaa query failed: $query", it) }
                .getOrDefault(emptyList())
                .forEach { results.putIfAbsent(it.infoHash, it) }
            // Once 20 distinct hashes are collected, no further query is sent; the final take(20)
            // trims any excess from the last query.
            if (results.size >= 20) break
        }
        results.values.sortedByDescending { it.seeders }.take(20)
    }

    private suspend fun searchQuery(query: String, context: ScrapeContext): List<TorrentSearchResult> = withTimeout(8000) {
        val url = "https://nyaa.si/?f=0&c=0_0&q=${TorrentUtils.encodeQuery(query)}"
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (Android TV; Valreren)")
            .build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@use emptyList()
            val html = response.body?.string().orEmpty()
            val doc = Jsoup.parse(html, "https://nyaa.si")
            doc.select("table.torrent-list tbody tr").mapNotNull { row ->
                val magnetLink = row.selectFirst("a[href^=magnet]") ?: return@mapNotNull null
                val magnet = magnetLink.attr("href")
                // Rows are dropped if they have no magnet link, the magnet has no parseable hash,
                // or the title is blank or judged irrelevant.
                val hash = TorrentUtils.magnetToInfoHash(magnet) ?: return@mapNotNull null
                // The title is the last link in the second column, skipping comment-count links.
                val title = row.select("td:nth-child(2) a:not(.comments)").lastOrNull()?.text()?.trim().orEmpty()
                if (title.isBlank() || !TorrentUtils.looksRelevant(title, context)) return@mapNotNull null
                // Cell indexes are zero-based: the sixth cell gives seeders and the fourth gives
                // size.
                TorrentSearchResult(
                    hash,
                    title,
                    displayName,
                    TorrentUtils.parseInt(row.select("td").getOrNull(5)?.text()),
                    TorrentUtils.parseSizeToBytes(row.select("td").getOrNull(3)?.text()),
                    magnet
                )
            }
        }
    }
}
