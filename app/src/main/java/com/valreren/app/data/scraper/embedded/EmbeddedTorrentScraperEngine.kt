/*
 * Looks up a scrape context for a type and id, then queries every embedded torrent provider in
 * parallel and merges their hits. It keeps one result per info hash, ranks them, and hands the top
 * twelve to the debrid router, returning the streams it produces. Provider searches and debrid
 * routes each run concurrently on the IO dispatcher. A failure in any one is logged and counted as
 * an empty result, so the rest still return. An empty list comes back when no context or title is
 * found, or when no hashes survive.
 */
package com.valreren.app.data.scraper.embedded

import android.util.Log
import com.valreren.app.data.scraper.DebridRouter
import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

@Singleton
class EmbeddedTorrentScraperEngine @Inject constructor(
    private val contextResolver: ScrapeContextResolver,
    private val debridRouter: DebridRouter,
    private val tpb: TpbTorrentProvider,
    private val bitSearch: BitSearchTorrentProvider,
    private val nyaa: NyaaTorrentProvider,
    private val leetx: LeetxTorrentProvider
) {
    /**
     * Rebuilt on each read; the stable sort puts higher-priority providers first and keeps the
     * listed order among equal priorities.
     */
    internal val providers: List<EmbeddedTorrentProvider>
        get() = listOf(tpb, bitSearch, nyaa, leetx)
            .sortedByDescending { it.priority }

    fun isAvailable(): Boolean = providers.isNotEmpty()

    suspend fun scrape(type: String, id: String): List<Stream> = withContext(Dispatchers.IO) {
        val context = contextResolver.resolve(type, id)
        // A missing context or blank title gives an empty list without querying any provider.
        if (context == null || context.title.isBlank()) {
            Log.w(TAG, "No scrape context for $type/$id")
            return@withContext emptyList()
        }
        Log.d(TAG, "Native scrape: ${context.type}/${context.id} '${context.title}' providers=${providers.size}")

        // Each provider's exception is caught inside its own async, so the other searches finish
        // and their results are still merged.
        val rawResults = supervisorScope {
            providers.map { provider ->
                async {
                    try {
                        provider.search(context)
                    } catch (e: Throwable) {
                        Log.w(TAG, "[${provider.id}] failed", e)
                        emptyList()
                    }
                }
            }.awaitAll().flatten()
        }

        val deduped = deduplicate(rawResults)
        if (deduped.isEmpty()) {
            Log.d(TAG, "Native scrape returned no torrent hashes for ${context.title}")
            return@withContext emptyList()
        }

        // Only the twelve best-ranked hashes are sent to the debrid router, capping route calls
        // per scrape.
        val ranked = rank(deduped, context).take(12)
        // supervisorScope keeps one failing route from cancelling its siblings, and a failing route
        // yields an empty list, as a failing provider does above.
        val routed = supervisorScope {
            ranked.map { result ->
                async {
                    try {
                        debridRouter.route(result.toScraperLink())
                    } catch (e: Throwable) {
                        Log.w(TAG, "route ${result.infoHash} failed", e)
                        emptyList()
                    }
                }
            }.awaitAll().flatten()
        }
        Log.d(TAG, "Native scrape: raw=${rawResults.size} deduped=${deduped.size} streams=${routed.size}")
        routed
    }

    // Keeps the best-seeded result per info hash, in first-seen order.
    private fun deduplicate(results: List<TorrentSearchResult>): List<TorrentSearchResult> =
        results
            .groupBy { it.infoHash }
            .map { (_, group) -> group.maxByOrNull { it.seeders }!! }

    /**
     * Orders by resolution score, then episode match for series, then seeders, then size, with an
     * unknown size counted as zero.
     */
    private fun rank(results: List<TorrentSearchResult>, context: ScrapeContext): List<TorrentSearchResult> =
        results.sortedWith(
            compareByDescending<TorrentSearchResult> { qualityScore(it.title) }
                .thenByDescending { if (context.isSeries) episodeScore(it.title, context) else 1 }
                .thenByDescending { it.seeders }
                .thenByDescending { it.sizeBytes ?: 0L }
        )

    private fun qualityScore(title: String): Int {
        val t = title.lowercase()
        return when {
            // Checked first, so a title naming both 4k and 1080 scores 4.
            t.contains("2160") || t.contains("4k") -> 4
            t.contains("1080") -> 3
            t.contains("720") -> 2
            t.contains("480") -> 1
            else -> 0
        }
    }

    internal fun episodeScore(title: String, context: ScrapeContext): Int {
        // With no season or episode every title scores 1, so this key does not reorder results.
        val season = context.season ?: return 1
        val episode = context.episode ?: return 1
        val t = title.lowercase()
        // For season 3, episode 7 this matches "s03e07" or "3x7" and scores 2; other titles score
        // 0.
        val sxe = "s%02de%02d".format(season, episode)
        val loose = "${season}x$episode"
        return if (t.contains(sxe) || t.contains(loose)) 2 else 0
    }

    companion object {
        private const val TAG = "EmbeddedTorrentScraper"
    }
}
