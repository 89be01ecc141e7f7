/*
 * Loads TMDB data for titles through TmdbApi and keeps each result in in-memory maps: enrichment
 * (details, credits and trailers), per-season episode data, similar titles and person details.
 * Cache keys are built from the id and the normalized language, so equivalent language spellings
 * share one entry. Enrichment and episode requests are also deduplicated while running: the first
 * caller registers a CompletableDeferred with putIfAbsent, later callers await it, and a finally
 * block completes and removes it. Most failures end in null or an empty result rather than an
 * exception, and failed lookups are not cached, so a later call tries again.
 */
package com.valreren.app.data.tmdb

import android.util.Log
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Regex
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "TmdbMetadataService"

private const val TMDB_TRAILER_FALLBACK_LANGUAGE = "en-US"

/**
 * A video key must be exactly 11 letters, digits, underscores or hyphens; trailers whose key fails
 * this are dropped.
 */
private val YOUTUBE_VIDEO_ID_REGEX = Regex("^[a-zA-Z0-9_-]{11}$")

@Singleton
class TmdbMetadataService @Inject constructor(
    private val tmdbApi: TmdbApi,
    private val tmdbApiKeyProvider: TmdbApiKeyProvider,
) {
    // Cache key: "tmdbId:type:lang"
    private val enrichmentCache = ConcurrentHashMap<String, TmdbEnrichment>()
    // Cache key: "tmdbId:seasons:lang" → Map<(season, episode), episodeData>
    private val episodeCache = ConcurrentHashMap<String, Map<Pair<Int, Int>, TmdbEpisodeEnrichment>>()
    // Holds one deferred for each enrichment key being fetched right now; entries are removed in
    // the finally block of fetchEnrichment.
    private val enrichmentInFlight = ConcurrentHashMap<String, CompletableDeferred<TmdbEnrichment?>>()
    // Plays the same role for fetchEpisodeEnrichment, keyed like episodeCache.
    private val episodeInFlight = ConcurrentHashMap<String, CompletableDeferred<Map<Pair<Int, Int>, TmdbEpisodeEnrichment>>>()
    // Cache key: personId
    private val personCache = ConcurrentHashMap<String, TmdbPersonDetail>()
    // Cache key: "tmdbId:type:lang:more_like"
    private val moreLikeThisCache = ConcurrentHashMap<String, List<TmdbRecommendationItem>>()
    private val collectionCache = ConcurrentHashMap<String, List<TmdbRecommendationItem>>()

    /**
     * Fetches and caches full TMDB enrichment for a title.
     * Returns null if the id isn't numeric, no API key is set, or the request fails.
     */
    suspend fun fetchEnrichment(
        tmdbId: String,
        contentType: String,
        language: String = "en",
    ): TmdbEnrichment? = withContext(Dispatchers.IO) {
        val normalizedLanguage = normalizeTmdbLanguage(language)
        // For example, tmdbId "550", type "movie" and language "en_us" give the key
        // "550:movie:en-US".
        val cacheKey = "$tmdbId:$contentType:$normalizedLanguage"
        enrichmentCache[cacheKey]?.let { return@withContext it }
        // These two lookups are only fast paths; the putIfAbsent below is what actually settles a
        // race between callers.
        enrichmentInFlight[cacheKey]?.let { return@withContext it.await() }
        // A non-numeric id or a blank key returns before any deferred is registered, so no waiter
        // can be left pending.
        val id = tmdbId.toIntOrNull() ?: return@withContext null
        val apiKey = tmdbApiKeyProvider.resolve()
        if (apiKey.isBlank()) return@withContext null

        val deferred = CompletableDeferred<TmdbEnrichment?>()
        // If another caller registered first, its result is awaited and this deferred, never
        // published, is simply dropped.
        enrichmentInFlight.putIfAbsent(cacheKey, deferred)?.let { inFlight ->
            return@withContext inFlight.await()
        }
        try {
        // "tv" and "series" select the TV endpoints; any other content type, unknown ones
        // included, is treated as a movie.
        val tmdbType = if (contentType == "tv" || contentType == "series") "tv" else "movie"
        val languageStack = buildString {
            append(normalizedLanguage.substringBefore("-"))
            append(',')
            append(normalizedLanguage)
            append(',')
            append("en")
            append(',')
            append("null")
        }

        // Only the detail endpoint matching the type is requested.
        val movieDetail = if (tmdbType == "movie") tmdbApi.getMovieDetailWithAppend(id, apiKey, language = normalizedLanguage) else null
        val tvDetail = if (tmdbType == "tv") tmdbApi.getTvDetailWithAppend(id, apiKey, language = normalizedLanguage) else null

        val genres = (movieDetail?.genres ?: tvDetail?.genres)
            ?.mapNotNull { it.name?.trim()?.takeIf { name -> name.isNotBlank() } } ?: emptyList()
        val description = (movieDetail?.overview ?: tvDetail?.overview)?.takeIf { it.isNotBlank() }
        // The year is the first four characters of the date, so "1999-10-15" gives "1999"; the TV
        // first-air date is tried first.
        val releaseYear = tvDetail?.firstAirDate?.take(4) ?: movieDetail?.releaseDate?.take(4)
        val voteAverage = (movieDetail?.voteAverage ?: tvDetail?.voteAverage)?.toString()
        // Runtime comes only from movie details; networks and creators below come only from TV
        // details.
        val runtimeMinutes = movieDetail?.runtime
        val productionCompanies = (movieDetail?.productionCompanies ?: tvDetail?.productionCompanies).orEmpty()
            .mapNotNull { it.name?.trim()?.takeIf { value -> value.isNotBlank() } }
        val networks = (tvDetail?.networks ?: emptyList()).mapNotNull { it.name?.trim()?.takeIf { value -> value.isNotBlank() } }
        val compactCreatedBy = (tvDetail?.createdBy ?: emptyList()).mapNotNull { it.name?.trim()?.takeIf { value -> value.isNotBlank() } }

        // Fetch credits for the matching type.
        val credits = if (tmdbType == "tv") {
            tmdbApi.getTvCredits(id, apiKey)
        } else {
            tmdbApi.getMovieCredits(id, apiKey)
        }

        // Cast entries with a null or blank name are dropped, and a missing id becomes 0.
        val cast = credits.cast?.mapNotNull { member ->
            member.name?.trim()?.takeIf { it.isNotBlank() }?.let { name ->
                TmdbCastMember(
                    id = member.id ?: 0,
                    name = name,
                    character = member.character,
                    profilePath = member.profilePath,
                    order = member.order,
                )
            }
        } ?: emptyList()

        val crew = when {
            tmdbType == "movie" -> credits.crew ?: emptyList()
            credits.crew.orEmpty().isNotEmpty() -> credits.crew.orEmpty()
            else -> emptyList()
        }
        // Creators have only a name, so they get id 0, no profile image and the label "Creator".
        val creators = compactCreatedBy.map { name ->
            TmdbCastMember(
                id = 0,
                name = name,
                character = "Creator",
                profilePath = null,
                order = 0,
            )
        }
        // A crew member counts as a director only if the job is exactly "Director", ignoring case.
        val directors = crew.filter { it.jobTitle.equals("Director", ignoreCase = true) }.mapNotNull { member ->
            member.name?.trim()?.takeIf { it.isNotBlank() }?.let { name ->
                TmdbCastMember(
                    id = member.id ?: 0,
                    name = name,
                    character = "Director",
                    profilePath = member.profilePath,
                    order = 0,
                )
            }
        }
        // The job title only has to contain "writer" or "screenplay", so "Screenplay" and "Novel
        // Writer" both match.
        val writers = crew.filter { it.jobTitle.orEmpty().lowercase().let { title -> title.contains("writer") || title.contains("screenplay") } }.mapNotNull { member ->
            member.name?.trim()?.takeIf { it.isNotBlank() }?.let { name ->
                TmdbCastMember(
                    id = member.id ?: 0,
                    name = name,
                    character = "Writer",
                    profilePath = member.profilePath,
                    order = 0,
                )
            }
        }

        // For series, creators take the directors slot and writers are dropped.
        val structuredDirectors = when {
            // A series with no creators falls back to directors taken from its crew.
            tmdbType == "tv" && creators.isNotEmpty() -> creators
            else -> directors
        }
        val structuredWriters = when {
            tmdbType == "tv" && creators.isNotEmpty() -> emptyList()
            else -> writers
        }

        // This runs inside the try block, so an exception escaping it makes the whole enrichment
        // null.
        val trailers = fetchTmdbTrailers(
            tmdbId = id,
            tmdbType = tmdbType,
            preferredLanguage = normalizedLanguage,
        )

        val enrichment = TmdbEnrichment(
            description = description,
            genres = genres,
            castMembers = cast,
            directorMembers = structuredDirectors,
            writerMembers = structuredWriters,
            releaseInfo = releaseYear,
            rating = voteAverage,
            runtimeMinutes = runtimeMinutes,
            productionCompanies = productionCompanies,
            networks = networks,
            trailers = trailers,
        )
        // The cache is filled before the deferred completes, so a caller arriving after the
        // in-flight entry is removed hits the cache.
        enrichmentCache[cacheKey] = enrichment
        deferred.complete(enrichment)
        enrichment
        } catch (e: CancellationException) {
            // Waiters receive the cancellation too, and the exception is rethrown so the calling
            // coroutine stops.
            deferred.cancel(e)
            throw e
        } catch (e: Exception) {
            // Waiters get null, and because nothing is cached, the next call retries the request.
            Log.e("TmdbMetadataService", "Enrichment failed for $cacheKey", e)
            deferred.complete(null)
            null
        } finally {
            // This guarantees waiters never hang on an unexpected path; the two-argument remove
            // deletes the entry only if it is still this call's deferred.
            if (!deferred.isCompleted) deferred.complete(null)
            enrichmentInFlight.remove(cacheKey, deferred)
        }
    }

    private suspend fun fetchTmdbTrailers(
        tmdbId: Int,
        tmdbType: String,
        preferredLanguage: String,
    ): List<TmdbTrailer> {
        // Ranks video types: trailer 0, teaser 1, clip 2, featurette 3, and anything else, null
        // included, 4.
        fun typePriority(type: String?): Int {
            return when (type?.trim()?.lowercase(Locale.ROOT)) {
                "trailer" -> 0
                "teaser" -> 1
                "clip" -> 2
                "featurette" -> 3
                else -> 4
            }
        }

        val apiKey = tmdbApiKeyProvider.resolve()
        if (apiKey.isBlank()) return emptyList()
        // Videos are requested without a language; any failure except cancellation yields an empty
        // list.
        val localizedVideos =
            runCatching {
                if (tmdbType == "tv") {
                    tmdbApi.getTvVideos(tmdbId, apiKey).results
                } else {
                    tmdbApi.getMovieVideos(tmdbId, apiKey).results
                }
            }.getOrElse { if (it is CancellationException) throw it; emptyList() }

        val localizedFallback =
            if (localizedVideos.isEmpty() && !preferredLanguage.equals("en-US", ignoreCase = true)) {
                runCatching {
                    emptyList<TmdbVideo>()
                }.getOrDefault(emptyList())
            } else {
                emptyList()
            }

        // Only YouTube entries with a key are kept. They are sorted by type rank, then by iso6391
        // equal to the whole preferred tag, then by iso6391 equal to "en". For example, an English
        // trailer outranks a teaser in the preferred language. The sort is stable, so distinctBy
        // keeps the best-ranked entry for each ytId.
        val videos = (localizedVideos + localizedFallback)
            .asSequence()
            .filter { it.site == "YouTube" && !it.key.isNullOrBlank() }
            .sortedWith(
                compareBy<TmdbVideo> { typePriority(it.type) }
                    .thenByDescending { it.iso6391?.equals(preferredLanguage, ignoreCase = true) == true }
                    .thenByDescending { it.iso6391?.equals("en", ignoreCase = true) == true },
            )
            .mapNotNull {
                // The key is trimmed before matching, so surrounding spaces do not cause a valid
                // id to be rejected.
                val key = it.key?.trim()
                if (key == null || !key.matches(YOUTUBE_VIDEO_ID_REGEX)) return@mapNotNull null
                TmdbTrailer(
                    source = "TMDB",
                    type = it.type,
                    title = it.name,
                    ytId = key,
                    languageCode = it.iso6391,
                )
            }
            .distinctBy { it.ytId }
            .toList()
        return videos
    }

    /**
     * Fetches episode-level enrichment for TV series. Caches per series + season set.
     */
    suspend fun fetchEpisodeEnrichment(
        tmdbId: String,
        seasonNumbers: List<Int>,
        language: String = "en",
    ): Map<Pair<Int, Int>, TmdbEpisodeEnrichment> = withContext(Dispatchers.IO) {
        val normalizedLanguage = normalizeTmdbLanguage(language)
        // Seasons are sorted but not deduplicated in the key, so [2, 1] and [1, 2] for id "1399"
        // in "en" both give "1399:1,2:en".
        val cacheKey = "$tmdbId:${seasonNumbers.sorted().joinToString(",")}:$normalizedLanguage"
        episodeCache[cacheKey]?.let { return@withContext it }
        episodeInFlight[cacheKey]?.let { return@withContext it.await() }
        // Returns an empty map without registering a deferred when the id is not numeric or no key
        // is available.
        val id = tmdbId.toIntOrNull() ?: return@withContext emptyMap()
        val apiKey = tmdbApiKeyProvider.resolve()
        if (apiKey.isBlank()) return@withContext emptyMap()

        val deferred = CompletableDeferred<Map<Pair<Int, Int>, TmdbEpisodeEnrichment>>()
        episodeInFlight.putIfAbsent(cacheKey, deferred)?.let { inFlight ->
            return@withContext inFlight.await()
        }
        try {
            val result = mutableMapOf<Pair<Int, Int>, TmdbEpisodeEnrichment>()
            // Seasons are fetched one at a time. A season that fails is skipped while the rest are
            // kept, but cancellation is rethrown.
            for (seasonNum in seasonNumbers.distinct()) {
                runCatching {
                    val season = tmdbApi.getSeasonDetail(id, seasonNum, apiKey, normalizedLanguage)
                    // Entries are keyed by the requested season number and the episode number, so
                    // a repeated pair overwrites the earlier one.
                    season.episodes.orEmpty().forEach { ep ->
                        result[seasonNum to ep.episodeNumber] = TmdbEpisodeEnrichment(
                            name = ep.name,
                            overview = ep.overview,
                            stillPath = ep.stillPath,
                            airDate = ep.airDate,
                            episodeNumber = ep.episodeNumber,
                            seasonNumber = ep.seasonNumber,
                            voteAverage = ep.voteAverage?.toString(),
                        )
                    }
                }.onFailure { if (it is CancellationException) throw it }
            }
            val immutable = result.toMap()
            // An empty result, for example when every season failed, is not cached, so a later
            // call retries.
            if (immutable.isNotEmpty()) episodeCache[cacheKey] = immutable
            deferred.complete(immutable)
            immutable
        } catch (e: CancellationException) {
            deferred.cancel(e)
            throw e
        } finally {
            // If an unexpected exception escapes, waiters still receive an empty map while the
            // exception propagates to this caller.
            if (!deferred.isCompleted) deferred.complete(emptyMap())
            episodeInFlight.remove(cacheKey, deferred)
        }
    }

    /**
     * Fetches "More Like This" titles (TMDB similar titles) for a title.
     */
    suspend fun fetchMoreLikeThis(
        tmdbId: String,
        contentType: String,
        language: String = "en",
        maxItems: Int = 12,
    ): List<TmdbRecommendationItem> = withContext(Dispatchers.IO) {
        val normalizedLanguage = normalizeTmdbLanguage(language)
        // Unlike enrichment, concurrent calls for the same key are not deduplicated and each one
        // hits the API.
        val cacheKey = "$tmdbId:$contentType:$normalizedLanguage:more_like"
        moreLikeThisCache[cacheKey]?.let { return@withContext it }
        val id = tmdbId.toIntOrNull() ?: return@withContext emptyList()
        val apiKey = tmdbApiKeyProvider.resolve()
        if (apiKey.isBlank()) return@withContext emptyList()
        val tmdbType = if (contentType == "tv" || contentType == "series") "tv" else "movie"

        try {
            val response = if (tmdbType == "tv") {
                tmdbApi.getSimilarTv(id, apiKey)
            } else {
                tmdbApi.getSimilarMovies(id, apiKey)
            }
            // At most maxItems results are kept, in response order. The title falls back from
            // title to name to "", and releaseYear gets the raw date string.
            response.results.take(maxItems).map { item ->
                TmdbRecommendationItem(
                    id = item.id,
                    title = item.title ?: item.name ?: "",
                    posterUrl = buildImageUrl(item.posterPath, TMDB_POSTER_SIZE),
                    backdropUrl = buildImageUrl(item.backdropPath, TMDB_BACKDROP_SIZE),
                    overview = item.overview,
                    releaseYear = item.releaseDate ?: item.firstAirDate,
                    rating = item.voteAverage,
                    type = if (tmdbType == "tv") "series" else "movie",
                )
            }.also {
                // Successful responses are cached even when the list is empty; errors are not
                // cached.
                moreLikeThisCache[cacheKey] = it
            }
        } catch (error: Exception) {
            Log.w("TmdbMetadataService", "More-like-this failed for $cacheKey", error)
            emptyList()
        }
    }

    /**
     * Fetches person detail (profile, known-for).
     */
    suspend fun fetchPersonDetail(personId: String): TmdbPersonDetail? = withContext(Dispatchers.IO) {
        // The cache key is the raw id string, so no normalization happens before lookup.
        personCache[personId]?.let { return@withContext it }
        val id = personId.toIntOrNull() ?: return@withContext null
        val apiKey = tmdbApiKeyProvider.resolve()
        if (apiKey.isBlank()) return@withContext null

        try {
            val person = tmdbApi.getPersonDetail(id, apiKey)
            // A known-for entry without a media type is labelled "movie".
            TmdbPersonDetail(
                id = person.id,
                name = person.name,
                profilePath = person.profilePath,
                knownFor = person.knownFor.orEmpty().map { m ->
                    TmdbKnownFor(
                        id = m.id,
                        title = m.title ?: m.name ?: "",
                        posterPath = m.posterPath,
                        mediaType = m.mediaType ?: "movie",
                        character = m.character,
                    )
                },
            ).also { personCache[personId] = it }
        } catch (error: Exception) {
            // A failed lookup returns null and leaves the cache untouched, so it is retried next
            // time.
            Log.w("TmdbMetadataService", "Person detail failed for $personId", error)
            null
        }
    }

    // Null or blank input gives "en", and underscores become hyphens. Two-part tags become
    // lowercase-UPPERCASE, so "pt_br" gives "pt-BR"; any other form is lowercased whole, so "EN"
    // gives "en". "es-419", for example from "es_419", is then mapped to "es-MX".
    private fun normalizeTmdbLanguage(language: String?): String {
        val raw = language?.trim()
        if (raw.isNullOrBlank()) return "en"
        val normalized = raw.replace('_', '-')
        val parts = normalized.split("-")
        return if (parts.size == 2) {
            "${parts[0].lowercase(Locale.US)}-${parts[1].uppercase(Locale.US)}"
        } else {
            normalized.lowercase(Locale.US)
        }.let { if (it == "es-419") "es-MX" else it }
    }

    // The size and the trimmed path are appended to the image base, so "/abc.jpg" at w500 ends in
    // "w500/abc.jpg"; a null or blank path gives null.
    private fun buildImageUrl(path: String?, size: String): String? {
        val cleanPath = path?.trim()
        if (cleanPath.isNullOrBlank()) return null
        return "https://image.tmdb.org/t/p/$size$cleanPath"
    }

    companion object {
        /**
         * Size segments passed to buildImageUrl for posters and backdrops in fetchMoreLikeThis.
         */
        private const val TMDB_POSTER_SIZE = "w500"
        private const val TMDB_BACKDROP_SIZE = "w1280"
    }
}
