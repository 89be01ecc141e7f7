/*
 * scrape starts one coroutine per scraper under supervisorScope, and within each scraper one
 * coroutine per link. fetchLinks makes the blocking OkHttp call on the IO dispatcher and reads the
 * results array, toLink turns each item into a ScraperLink, and sizeOf fills in its byte size. The
 * only shared state is the single HTTP client.
 */
package com.valreren.app.data.scraper

import android.util.Log
import com.valreren.app.data.scraper.embedded.TorrentUtils
import com.valreren.app.domain.model.Stream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Runs the configured addon scrapers: each [ScraperAddonConfig] names an endpoint whose
 * "%searchPattern" is replaced by "type/id", the JSON key holding the results and the keys to
 * read from each item. Every item becomes a [ScraperLink] that [DebridRouter] turns into
 * playable streams.
 */
@Singleton
class StreamScraperEngine @Inject constructor(
    private val debridRouter: DebridRouter,
) {
    companion object {
        private const val TAG = "StreamScraperEngine"
        /**
         * Items of any other type are treated as torrents, and that type name also serves as a
         * fallback key for the info hash.
         */
        private const val ITEM_TYPE_URL = "url"
    }

    /**
     * One client is reused for every scraper; a connect that takes over 5 s or a read stalled for
     * 10 s throws, which scrape catches.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Scrapers run in parallel, highest priority first in the merged list; a scraper that fails
     * adds nothing instead of failing the others.
     */
    suspend fun scrape(
        mediaType: String,
        id: String,
        activeScrapers: List<ScraperAddonConfig>,
    ): List<Stream> = supervisorScope {
        // sortedByDescending is stable and awaitAll keeps list order, so scrapers of equal
        // priority stay in configuration order and each scraper's streams stay together.
        activeScrapers.sortedByDescending { it.priority }.map { config ->
            async {
                try {
                    fetchLinks(config, mediaType, id).map { link -> async { debridRouter.route(link) } }
                        .awaitAll().flatten()
                } catch (e: Exception) {
                    Log.w(TAG, "[${config.id}] scrape failed: ${e.message}")
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    private suspend fun fetchLinks(config: ScraperAddonConfig, mediaType: String, id: String): List<ScraperLink> =
        withContext(Dispatchers.IO) {
            // For example, with mediaType movie and id tt123, an endpoint ending in
            // /stream/%searchPattern.json becomes /stream/movie/tt123.json; a URL without the
            // token is requested unchanged.
            val url = config.url.replace("%searchPattern", "$mediaType/$id")
            val request = Request.Builder().url(url)
                .header("User-Agent", "VALREREN/1.0 Android")
                .build()
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use emptyList()
                // A body that is not JSON makes JSONObject throw; a missing or non-array results
                // key gives no links, and entries that are not objects or that toLink rejects are
                // skipped.
                val items = JSONObject(response.body?.string().orEmpty()).optJSONArray(config.jsonResultsKey)
                    ?: return@use emptyList()
                (0 until items.length()).mapNotNull { i -> items.optJSONObject(i)?.let { toLink(config, it) } }
            }
        }

    private fun toLink(config: ScraperAddonConfig, item: JSONObject): ScraperLink? {
        // Blank values count as absent, so the title falls through each key in turn and may end up
        // null.
        val title = config.torrentNameTargetKey?.let { item.optString(it).takeIf(String::isNotBlank) }
            ?: item.optString("title").takeIf(String::isNotBlank)
            ?: item.optString("name").takeIf(String::isNotBlank)
        val description = item.optString("description").takeIf(String::isNotBlank)
        val link = if (config.itemType == ITEM_TYPE_URL) {
            val directUrl = item.optString(config.httpUrlTargetKey).takeIf(String::isNotBlank) ?: return null
            ScraperLink(directUrl = directUrl, title = title, description = description)
        } else {
            // Lowercasing lets mixed-case hashes match; anything that fails
            // TorrentUtils.isValidInfoHash drops the item.
            val hash = (item.optString("infoHash").ifBlank { item.optString(config.itemType) }).lowercase()
                .takeIf(TorrentUtils::isValidInfoHash) ?: return null
            ScraperLink(infoHash = hash, title = title, description = description)
        }
        // The title doubles as the filename, so an item without a title has no filename.
        return link.copy(videoSize = sizeOf(config, item, title), filename = title, scraperName = config.name)
    }

    /**
     * The size comes from the item's sizeAttr (a byte count, or text such as "1.4 GB"), or, with a
     * sizePattern, from the first group that pattern finds in the title or description.
     */
    private fun sizeOf(config: ScraperAddonConfig, item: JSONObject, title: String?): Long? {
        config.sizeAttr?.let { attr ->
            val raw = item.opt(attr)
            // Numbers are taken as bytes; zero or a negative value gives null and skips the
            // pattern.
            if (raw is Number) return raw.toLong().takeIf { it > 0 }
            // Text goes to TorrentUtils.parseSizeToBytes; a null result falls through to the
            // pattern.
            TorrentUtils.parseSizeToBytes(raw?.toString())?.let { return it }
        }
        // The pattern is compiled on every call; with no sizePattern the size stays null.
        val pattern = config.sizePattern?.let { Regex(it) } ?: return null
        val text = listOfNotNull(title, item.optString("description")).joinToString("\n")
        // Only capture group 1 is parsed, so a pattern without a group, or one that finds no
        // match, gives null.
        return TorrentUtils.parseSizeToBytes(pattern.find(text)?.groupValues?.getOrNull(1))
    }
}
