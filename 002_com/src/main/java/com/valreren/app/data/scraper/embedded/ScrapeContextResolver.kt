package com.valreren.app.data.scraper.embedded

import android.util.Log
import com.valreren.app.data.tmdb.TmdbApi
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Resolves a content ID (`"tt…"` or `"tmdb:…"`) into a [ScrapeContext] the embedded
 * scrapers can query (title + year + ids + season/episode). IMDb ids are first mapped to a TMDB id,
 * then the TMDB detail provides the clean title/year the scraper queries need.
 */
@Singleton
class ScrapeContextResolver @Inject constructor(
    private val tmdbApi: TmdbApi,
    private val apiKeyProvider: TmdbApiKeyProvider,
) {
    suspend fun resolve(type: String, rawId: String): ScrapeContext? {
        val parsed = parseId(rawId)
        // "show", "tv" and "anime" all collapse to "series" so the lookups below only branch on
        // two kinds.
        val scrapeType = when (type) { "show", "tv", "anime" -> "series"; else -> type }

        val apiKey = apiKeyProvider.resolve()
        if (apiKey.isBlank()) {
            Log.w(TAG, "TMDB key missing; cannot build native scrape title for $type/$rawId")
            return null
        }

        val tmdbId = try {
            when {
                parsed.tmdbId != null -> parsed.tmdbId
                parsed.imdbId != null -> {
                    val response = tmdbApi.findByExternalId(parsed.imdbId, "imdb_id", apiKey)
                    // Series ids only match TV results; anything else only movie results, as the
                    // detail call below uses the movie endpoint.
                    if (scrapeType == "series") response.tvResults.firstOrNull()?.id
                    else response.movieResults.firstOrNull()?.id
                }
                else -> null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to resolve scrape context for $type/$rawId", e)
            return null
        } ?: return null

        return try {
            if (scrapeType == "series") {
                val detail = tmdbApi.getTvDetail(tmdbId, apiKey)
                ScrapeContext(
                    type = scrapeType, rawId = rawId, imdbId = parsed.imdbId, tmdbId = tmdbId,
                    title = detail.name, year = detail.firstAirDate?.take(4)?.toIntOrNull(),
                    season = parsed.season, episode = parsed.episode,
                )
            } else {
                val detail = tmdbApi.getMovieDetail(tmdbId, apiKey)
                ScrapeContext(
                    type = scrapeType, rawId = rawId, imdbId = parsed.imdbId, tmdbId = tmdbId,
                    title = detail.title, year = detail.releaseDate?.take(4)?.toIntOrNull(),
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to resolve scrape context for $type/$rawId", e)
            null
        }
    }

    private data class ParsedId(val imdbId: String?, val tmdbId: Int?, val season: Int?, val episode: Int?)

    /** Splits `base[:season[:episode]]`; the base may be an IMDb id, `tmdb_<n>` or a bare number. */
    private fun parseId(rawId: String): ParsedId {
        if (rawId.startsWith("tmdb:")) {
            // A "tmdb:" id splits the rest as `<n>[:season[:episode]]`, so "tmdb:123:1:2"
            // yields TMDB id 123 with season 1 and episode 2.
            val rest = rawId.removePrefix("tmdb:").split(":")
            return ParsedId(
                null,
                rest.firstOrNull()?.toIntOrNull(),
                rest.getOrNull(1)?.toIntOrNull(),
                rest.getOrNull(2)?.toIntOrNull(),
            )
        }
        val parts = rawId.split(":")
        val base = parts.firstOrNull().orEmpty()
        val season = parts.getOrNull(1)?.toIntOrNull()
        val episode = parts.getOrNull(2)?.toIntOrNull()
        val tmdb = when {
            // Never true: any id starting with "tmdb:" already returned above, and the split on
            // ':' leaves no colon in base.
            base.startsWith("tmdb:") -> base.removePrefix("tmdb:").toIntOrNull()
            base.startsWith("tmdb_") -> base.removePrefix("tmdb_").toIntOrNull()
            // An empty base passes all{} but toIntOrNull gives null; a number too large for Int
            // also gives null.
            base.all { it.isDigit() } -> base.toIntOrNull()
            else -> null
        }
        val imdb = if (base.startsWith("tt")) base else null
        return ParsedId(imdb, tmdb, season, episode)
    }

    companion object {
        private const val TAG = "ScrapeContextResolver"
    }
}
