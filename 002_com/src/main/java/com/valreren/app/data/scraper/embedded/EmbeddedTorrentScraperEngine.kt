/*
 * Turns a content type and id into a scrape context, searches four torrent providers in parallel,
 * merges their hits by info hash, ranks them and asks the debrid router to turn the best few into
 * streams. Data flows through scrape, then deduplicate, then rank, and then one routing call per
 * kept hash. No mutable state is shared. Coroutine cancellation is rethrown at each catch so it
 * reaches the caller.
 */
package com.valreren.app.data.scraper.embedded

import android.util.Log
import com.valreren.app.data.scraper.DebridRouter
import com.valreren.app.domain.model.Stream
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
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
    private val leetx: LeetxTorrentProvider,
) {
    /**
     * The list is rebuilt on every access. Sorting by a boolean in descending order puts BitSearch
     * first, and because the sort is stable the other three keep their listed order.
     */
    private val providers: List<EmbeddedTorrentProvider>
        get() = listOf(tpb, bitSearch, nyaa, leetx).sortedByDescending { it.providerId == BitSearchTorrentProvider.ID }

    val isAvailable: Boolean
        get() = providers.isNotEmpty()

    suspend fun scrape(type: String, id: String): List<Stream> = withContext(Dispatchers.IO) {
        val context = contextResolver.resolve(type = type, rawId = id)
        // A missing context or a blank title returns an empty list before any provider is
        // contacted.
        if (context == null || context.title.isBlank()) {
            Log.w(TAG, "No scrape context for $type/$id")
            return@withContext emptyList()
        }

        Log.d(TAG, "Native scrape: ${context.type}/${context.id} '${context.title}' providers=${providers.size}")
        // supervisorScope stops one provider's failure from cancelling the other searches, and
        // a failing search is logged and contributes no results.
        val rawResults = supervisorScope {
            providers.map { provider ->
                async {
                    try {
                        provider.search(context)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Log.w(TAG, "Provider ${provider.providerId} search failed", e)
                        emptyList()
                    }
                }
            }
            .awaitAll()
            .flatten()
        }

        // Duplicate hashes are removed before ranking, so the same torrent found by two providers
        // uses only one debrid slot.
        val deduplicated = deduplicate(rawResults)
        if (deduplicated.isEmpty()) {
            Log.d(TAG, "Native scrape returned no torrent hashes for ${context.title}")
            return@withContext emptyList()
        }

        // Only the top MAX_STREAMS ranked hashes go to the debrid router, one async call each;
        // supervisorScope keeps a sibling's failure from cancelling the others, and a failing
        // call is logged and contributes no streams.
        val streams = supervisorScope {
            rank(deduplicated, context)
                .take(MAX_STREAMS)
                .map { result ->
                    async {
                        try {
                            debridRouter.route(result.infoHash, result.title)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            Log.w(TAG, "Debrid routing failed for ${result.infoHash}", e)
                            emptyList()
                        }
                    }
                }
                .awaitAll()
                .flatten()
        }
        Log.d(TAG, "Native scrape: raw=${rawResults.size} deduped=${deduplicated.size} streams=${streams.size}")
        streams
    }

    // Keeps one result per info hash: the one with the most seeders, first seen on ties.
    private fun deduplicate(results: List<TorrentSearchResult>): List<TorrentSearchResult> =
        results
            .groupBy { it.infoHash }
            .mapNotNull { (_, duplicates) -> duplicates.maxByOrNull { it.seeders } }

    /**
     * Quality decides first, then the episode match, then seeders, then the longer title. For
     * example, "Show 2160p" (quality 4) outranks "Show S01E02 1080p" (quality 3) even when S01E02
     * was requested.
     */
    private fun rank(results: List<TorrentSearchResult>, context: ScrapeContext): List<TorrentSearchResult> =
        results
            .sortedWith(
                compareByDescending<TorrentSearchResult> { qualityScore(it.title) }
                    .thenByDescending { episodeScore(it.title, context) }
                    .thenByDescending { it.seeders }
                    .thenByDescending { it.title.length },
            )

    /**
     * The highest resolution is tested first, so a title containing both "4K" and "1080" scores 4.
     */
    private fun qualityScore(title: String): Int {
        val value = title.lowercase()
        return when {
            "2160" in value || "4k" in value -> 4
            "1080" in value -> 3
            "720" in value -> 2
            "480" in value -> 1
            else -> 0
        }
    }

    // 1 when no episode is requested, 2 when the title names the episode, 0 otherwise.
    private fun episodeScore(title: String, context: ScrapeContext): Int {
        val season = context.season ?: return 1
        val episode = context.episode ?: return 1
        val value = title.lowercase()
        // For season 1 and episode 2 this builds "s01e02", and the fallback below checks "1x2".
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        val sxe = "s%02de%02d".format(Locale.ROOT, season, episode)
        return if (sxe in value || "${season}x$episode" in value) 2 else 0
    }

    companion object {
        private const val TAG = "EmbeddedTorrentScraper"
        /**
         * This is the upper limit on debrid routing calls per scrape, and therefore on parallel
         * requests in the second stage.
         */
        private const val MAX_STREAMS = 12
    }
}
