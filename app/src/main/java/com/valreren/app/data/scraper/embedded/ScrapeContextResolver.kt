/*
 * Builds a ScrapeContext for a content type and raw id by combining the id's own parts with the
 * title and year fetched from TMDB. resolve first splits the id with parseId and folds type
 * aliases into "series". It then needs a nonblank API key, maps an IMDb id to a TMDB id when none
 * was given, and fetches TV or movie details. A missing key, an id that yields no TMDB id, or any
 * exception all produce null.
 */
package com.valreren.app.data.scraper.embedded

import android.util.Log
import com.valreren.app.data.tmdb.TmdbApi
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScrapeContextResolver @Inject constructor(
    private val tmdbApi: TmdbApi,
    private val apiKeyProvider: TmdbApiKeyProvider
) {
    suspend fun resolve(type: String, rawId: String): ScrapeContext? {
        val parsed = parseId(rawId)
        // Only "series" takes the TV path below; every other type, including unknown ones, is
        // resolved as a movie.
        val normalizedType = when (type) {
            "show", "tv", "anime" -> "series"
            else -> type
        }
        val apiKey = apiKeyProvider.resolve()
        if (apiKey.isBlank()) {
            Log.w(TAG, "TMDB key missing; cannot build native scrape title for $type/$rawId")
            return null
        }

        // The elvis return inside the try ends resolve with null when there is neither a TMDB id
        // nor a matching IMDb lookup result.
        return try {
            // Without a TMDB id, look it up from the IMDb id; series prefer TV results only
            val tmdbId = parsed.tmdbId ?: parsed.imdbId?.let { imdbId ->
                val found = tmdbApi.findByExternalId(imdbId, "imdb_id", apiKey)
                // Series take only TV matches; other types take only movie matches.
                if (normalizedType == "series") found.tvResults.firstOrNull()?.id
                else found.movieResults.firstOrNull()?.id
            } ?: return null

            if (normalizedType == "series") {
                val show = tmdbApi.getTvDetail(tmdbId, apiKey)
                // Year is the first four characters of the air date parsed as a number; a missing,
                // short or non-numeric date gives null.
                ScrapeContext(
                    type = normalizedType,
                    id = rawId,
                    imdbId = parsed.imdbId,
                    tmdbId = tmdbId,
                    title = show.name,
                    year = show.firstAirDate?.take(4)?.toIntOrNull(),
                    season = parsed.season,
                    episode = parsed.episode
                )
            } else {
                val movie = tmdbApi.getMovieDetail(tmdbId, apiKey)
                // Movie contexts carry no season or episode, so any parsed from the id are
                // dropped.
                ScrapeContext(
                    type = normalizedType,
                    id = rawId,
                    imdbId = parsed.imdbId,
                    tmdbId = tmdbId,
                    title = movie.title,
                    year = movie.releaseDate?.take(4)?.toIntOrNull()
                )
            }
        } catch (e: Exception) {
            // Failures from the TMDB calls end here and are logged instead of thrown.
            Log.w(TAG, "Failed to resolve scrape context for $type/$rawId", e)
            null
        }
    }

    private fun parseId(rawId: String): ParsedId {
        // Handled before splitting on ":", because the split would cut "tmdb:123" into two parts;
        // the rest is `<n>[:season[:episode]]`, so "tmdb:123:1:2" gives season 1, episode 2.
        if (rawId.startsWith("tmdb:")) {
            val rest = rawId.removePrefix("tmdb:").split(":")
            // This branch leaves imdbId null, so resolve never does the IMDb lookup for "tmdb:"
            // ids.
            return ParsedId(null, rest[0].toIntOrNull(), rest.getOrNull(1)?.toIntOrNull(), rest.getOrNull(2)?.toIntOrNull())
        }
        val parts = rawId.split(":")
        val base = parts.firstOrNull().orEmpty()
        val season = parts.getOrNull(1)?.toIntOrNull()
        val episode = parts.getOrNull(2)?.toIntOrNull()
        // For example, "tmdb_550" gives 550 and "12345" gives 12345, while a digit string too
        // large for Int gives null; an IMDb-style base also gives null here and is kept as imdbId
        // instead.
        val tmdb = when {
            base.startsWith("tmdb:") -> base.removePrefix("tmdb:").toIntOrNull()
            base.startsWith("tmdb_") -> base.removePrefix("tmdb_").toIntOrNull()
            base.all { it.isDigit() } -> base.toIntOrNull()
            else -> null
        }
        // Example: "tt123:2:5" yields imdbId "tt123", no TMDB id, season 2 and episode 5.
        return ParsedId(
            imdbId = base.takeIf { it.startsWith("tt") },
            tmdbId = tmdb,
            season = season,
            episode = episode
        )
    }

    private data class ParsedId(
        val imdbId: String?,
        val tmdbId: Int?,
        val season: Int?,
        val episode: Int?
    )

    companion object {
        private const val TAG = "ScrapeContextResolver"
    }
}
