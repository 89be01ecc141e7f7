/*
 * Searches the apibay JSON endpoint for at most the first two queries from the context. It merges
 * their rows by info hash and returns up to 25 results ordered by seeders. search moves the work
 * onto the IO dispatcher and wraps each query in runCatching, so a failed query is logged and the
 * next one still runs. searchQuery makes one blocking OkHttp call under an 8-second coroutine
 * timeout and turns each usable row into a result with a magnet link.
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
import org.json.JSONArray

@Singleton
class TpbTorrentProvider @Inject constructor() : EmbeddedTorrentProvider {
    override val id = "tpb-native"
    override val displayName = "TPB"
    override val priority = 100
    private val http = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS).build()

    override suspend fun search(context: ScrapeContext): List<TorrentSearchResult> =
        withContext(Dispatchers.IO) {
            // Insertion order is kept, and putIfAbsent means the first query's row wins for a
            // repeated hash.
            val out = linkedMapOf<String, TorrentSearchResult>()
            for (query in context.searchQueries().take(2)) {
                runCatching { searchQuery(query, context) }
                    .onFailure { Log.w(id, "TPB query failed: $query", it) }
                    .getOrDefault(emptyList()).forEach { out.putIfAbsent(it.infoHash, it) }
                // The second query is skipped once 25 unique hashes are collected.
                if (out.size >= 25) break
            }
            out.values.sortedByDescending { it.seeders }.take(25)
        }

    private suspend fun searchQuery(query: String, context: ScrapeContext): List<TorrentSearchResult> =
        withTimeout(8_000) {
            val category = if (context.isSeries) "205" else "201"
            val url = "https://apibay.org/q.php?q=${TorrentUtils.encodeQuery(query)}&cat=$category"
            val request = Request.Builder().url(url)
                .header("User-Agent", "Mozilla/5.0 (Android TV; Valreren)")
                .header("Accept", "application/json").build()
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use emptyList()
                // An empty or non-array body makes JSONArray throw; the runCatching in search
                // catches that and treats it as no results.
                val rows = JSONArray(response.body?.string().orEmpty())
                buildList {
                    for (i in 0 until rows.length()) {
                        val obj = rows.optJSONObject(i) ?: continue
                        // Rows without a valid hash or a non-blank name are dropped, as are titles
                        // that fail looksRelevant.
                        val hash = obj.optString("info_hash").lowercase()
                            .takeIf(TorrentUtils::isValidInfoHash) ?: continue
                        val title = obj.optString("name").takeIf { it.isNotBlank() } ?: continue
                        if (!TorrentUtils.looksRelevant(title, context)) continue
                        add(TorrentSearchResult(hash, title, displayName, obj.optInt("seeders", 0),
                            obj.optString("size").toLongOrNull(),
                            "magnet:?xt=urn:btih:$hash&dn=${TorrentUtils.encodeQuery(title)}"))
                    }
                }
            }
        }
}
