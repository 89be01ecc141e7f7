/*
 * Turns a requested type/id into embed-page stream entries without checking that any of the pages
 * exist. The context resolver supplies TMDB/IMDB ids and an optional season and episode. A TMDB id
 * yields one entry and an IMDB id yields four, and every URL is built from string templates. Each
 * entry carries providerId "embed-sources", isCached false and notWebReady, because it points to
 * an embed page rather than a media file. The result is an empty success when no id resolves, and
 * otherwise holds one to five streams.
 */
package com.valreren.app.data.provider.embed

import android.util.Log
import com.valreren.app.data.provider.ProviderMetadata
import com.valreren.app.data.provider.StreamProvider
import com.valreren.app.data.scraper.embedded.ScrapeContextResolver
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.StreamBehaviorHints
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Free embed source provider that generates stream URLs from embed hosters.
 *
 * Sources:
 * - multiembed.mov (by TMDB ID)
 * - vidsrc.to, 2embed.cc, embed.su, vidbinge.dev (by IMDB ID)
 *
 * The provided URLs point to embed pages rather than direct streams.
 */
@Singleton
class EmbeddedEmbedSourceProvider @Inject constructor(
    private val contextResolver: ScrapeContextResolver
) : StreamProvider {

    companion object {
        private const val TAG = "EmbeddedEmbedSource"
    }

    /**
     * ProviderRegistry sorts by priority; any debrid scraper with a higher value is listed and
     * queried before these embed sources.
     */
    override val metadata = ProviderMetadata(
        id = "embed-sources",
        name = "Free Embed Sources",
        baseUrl = "",
        supportedServices = emptyList(),
        supportedResources = listOf("stream"),
        priority = 10
    )

    /**
     * Returning a constant true means the registry never skips this provider as offline.
     */
    override suspend fun isAvailable(): Boolean = true // Always available, no config

    /**
     * The work runs on the IO dispatcher, so the resolver call and URL building happen off the
     * caller's thread.
     */
    override suspend fun getStreams(type: String, id: String): Result<List<Stream>> =
        withContext(Dispatchers.IO) {
            val ctx = contextResolver.resolve(type, id)

            // A missing context or missing ids yields an empty success rather than a failure, so
            // the registry logs zero streams instead of an error.
            if (ctx == null || (ctx.tmdbId == null && ctx.imdbId == null)) {
                Log.d(TAG, "No TMDB/IMDB ID for $type/$id — skipping embed sources")
                return@withContext Result.success(emptyList())
            }

            val streams = mutableListOf<Stream>()
            val tmdbId = ctx.tmdbId
            val imdbId = ctx.imdbId
            // A season on the context marks the request as a series even when the type says
            // otherwise; for example, type "movie" with season 2 gives isSeries true and the "tv"
            // path segment below.
            val isSeries = type == "series" || type == "tv" || ctx.season != null
            val season = ctx.season
            val episode = ctx.episode

            // MultiEmbed (TMDB)
            if (tmdbId != null) {
                // Season and episode query parameters are added only when both are present; season
                // 1 episode 4 appends s=1&e=4, while a series with a season but a null episode
                // gets the bare id URL.
                val embedUrl = when {
                    isSeries && season != null && episode != null ->
                        "https://multiembed.mov/?video_id=$tmdbId&tmdb=1&s=$season&e=$episode"
                    else ->
                        "https://multiembed.mov/?video_id=$tmdbId&tmdb=1"
                }
                streams.add(
                    Stream(
                        url = embedUrl,
                        name = "[EMBED] MultiEmbed 1080p",
                        title = ctx.title,
                        description = "Free HD stream via SuperEmbed",
                        source = "MultiEmbed",
                        providerId = "embed-sources",
                        isCached = false,
                        behaviorHints = StreamBehaviorHints(
                            notWebReady = true
                        )
                    )
                )
            }

            // VidSrc (IMDB)
            if (imdbId != null) {
                // This path segment is shared by three IMDB templates and is "tv" whenever
                // isSeries is true.
                val vidsrcType = if (isSeries) "tv" else "movie"

                // VidSrc.to embed
                val vidsrcUrl = "https://vidsrc.to/embed/$vidsrcType/$imdbId"
                // This URL carries only type and IMDB id, never season or episode, so every
                // episode of a series maps to the same page.
                streams.add(
                    Stream(
                        url = vidsrcUrl,
                        name = "[EMBED] VidSrc 1080p",
                        title = ctx.title,
                        description = "Free HD stream via VidSrc",
                        source = "VidSrc",
                        providerId = "embed-sources",
                        isCached = false,
                        behaviorHints = StreamBehaviorHints(
                            notWebReady = true
                        )
                    )
                )

                // 2Embed (IMDB)
                val twoEmbedUrl = "https://www.2embed.cc/embed/$imdbId"
                // This template ignores type, season and episode, so movies and series use the
                // same id-only form.
                streams.add(
                    Stream(
                        url = twoEmbedUrl,
                        name = "[EMBED] 2Embed 720p",
                        title = ctx.title,
                        description = "Free stream via 2Embed",
                        source = "2Embed",
                        providerId = "embed-sources",
                        isCached = false,
                        behaviorHints = StreamBehaviorHints(
                            notWebReady = true
                        )
                    )
                )

                // EmbedSu (IMDB)
                val embedSuUrl = if (isSeries && season != null && episode != null) {
                    "https://embed.su/embed/$vidsrcType/$imdbId?s=$season&e=$episode"
                } else {
                    "https://embed.su/embed/$vidsrcType/$imdbId"
                }
                // This entry follows the same season/episode rule as the TMDB entry, but uses the
                // IMDB id and the type path segment.
                streams.add(
                    Stream(
                        url = embedSuUrl,
                        name = "[EMBED] EmbedSu 720p",
                        title = ctx.title,
                        description = "Free stream via EmbedSu",
                        source = "EmbedSu",
                        providerId = "embed-sources",
                        isCached = false,
                        behaviorHints = StreamBehaviorHints(
                            notWebReady = true
                        )
                    )
                )

                // VidBinge (IMDB)
                val vidBingeUrl = if (isSeries && season != null && episode != null) {
                    "https://vidbinge.dev/embed/$vidsrcType/$imdbId?s=$season&e=$episode"
                } else {
                    "https://vidbinge.dev/embed/$vidsrcType/$imdbId"
                }
                // This entry is built exactly like the previous one, with only the host differing.
                streams.add(
                    Stream(
                        url = vidBingeUrl,
                        name = "[EMBED] VidBinge 720p",
                        title = ctx.title,
                        description = "Free stream via VidBinge",
                        source = "VidBinge",
                        providerId = "embed-sources",
                        isCached = false,
                        behaviorHints = StreamBehaviorHints(
                            notWebReady = true
                        )
                    )
                )
            }

            Log.d(TAG, "Generated ${streams.size} embed sources for ${ctx.title}")
            // The TMDB entry, when present, always comes first, followed by the IMDB entries in a
            // fixed order that the registry keeps within this provider.
            Result.success(streams)
        }
}
