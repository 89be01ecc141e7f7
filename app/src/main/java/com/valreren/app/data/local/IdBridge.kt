/*
 * Maps TMDB numeric ids to a ContentId carrying the IMDB id and two prefixed TMDB forms. Lookups
 * go first to the BridgeDao table, then to the TMDB API when a key is present, and resolved pairs
 * are written back to the table. When there is no key or the API call fails, resolve and
 * batchResolve return a TMDB-only ContentId with a null imdbId, and tmdbIdForImdb returns null;
 * none of these outcomes is cached, so a later call tries again.
 */
package com.valreren.app.data.local

import android.util.Log
import com.valreren.app.data.local.dao.BridgeDao
import com.valreren.app.data.local.entity.BridgeEntry
import com.valreren.app.data.tmdb.TmdbApi
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbExternalIds
import com.valreren.app.domain.model.ContentId
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Resolves IMDB and TMDB identifiers bidirectionally.
 *
 * Resolution order:
 * 1. Check local cache (BridgeEntry table)
 * 2. If not cached and TMDB API key is available, resolve via the TMDB API
 * 3. Store resolved mapping for future lookups
 *
 * When IMDB cannot be determined, ContentId.imdbId is null - the `tmdb:`
 * and `tmdb_` prefixed IDs are always set.
 */
@Singleton
class IdBridge @Inject constructor(
    private val bridgeDao: BridgeDao,
    private val tmdbApi: TmdbApi,
    private val apiKeyProvider: TmdbApiKeyProvider
) {

    suspend fun resolve(tmdbId: Int, mediaType: String): ContentId {
        val cached = bridgeDao.getByTmdbId(tmdbId)
        // A cached row is reused only when its stored type and the requested type fall on the same
        // side of SERIES_TYPES. For example, a cached "tv" row serves a "show" request, but a
        // cached "movie" row with a "tv" request goes to the API again.
        if (cached != null && (cached.mediaType in SERIES_TYPES) == (mediaType in SERIES_TYPES)) {
            return cached.toContentId()
        }

        val apiKey = apiKeyProvider.resolve()
        if (apiKey.isBlank()) {
            return ContentId(
                tmdbId = tmdbId,
                imdbId = null,
                tmdbPrefixed = "tmdb:$tmdbId",
                tmdbUnderscored = "tmdb_$tmdbId"
            )
        }

        // "series", "tv" and "show" are looked up as TV; any other mediaType as a movie.
        val externalIds: TmdbExternalIds = try {
            when (mediaType) {
                in SERIES_TYPES -> tmdbApi.getTvExternalIds(tmdbId, apiKey)
                else -> tmdbApi.getMovieExternalIds(tmdbId, apiKey)
            }
        } catch (e: Exception) {
            Log.w("IdBridge", "Failed to fetch TMDB external IDs for tmdbId=$tmdbId type=$mediaType", e)
            return ContentId(
                tmdbId = tmdbId,
                imdbId = null,
                tmdbPrefixed = "tmdb:$tmdbId",
                tmdbUnderscored = "tmdb_$tmdbId"
            )
        }

        val imdbId = externalIds.imdbId
        // A missing IMDB id is stored as an empty string, and toContentId turns it back into null.
        // A confirmed absence is therefore served from the cache instead of being fetched again.
        val entry = BridgeEntry(
            tmdbId = tmdbId,
            imdbId = imdbId ?: "",
            tmdbPrefixed = "tmdb:$tmdbId",
            tmdbUnderscored = "tmdb_$tmdbId",
            mediaType = mediaType
        )
        // A failed insert is only logged, and the caller still receives the resolved ids.
        try {
            bridgeDao.insert(entry)
        } catch (e: Exception) {
            Log.w("IdBridge", "Failed to cache bridge entry for tmdbId=$tmdbId", e)
        }

        return entry.toContentId()
    }

    suspend fun tmdbIdForImdb(imdbId: String, mediaType: String = "movie"): Int? {
        val cached = bridgeDao.getByImdbId(imdbId)
        // A cached row is returned whatever mediaType was asked for.
        if (cached != null) return cached.tmdbId

        val apiKey = apiKeyProvider.resolve()
        if (apiKey.isBlank()) return null

        return try {
            val response = tmdbApi.findByExternalId(imdbId, "imdb_id", apiKey)
            // Unlike resolve, which stores the caller's raw mediaType, this method stores only
            // "series" or "movie".
            val resolvedType = when (mediaType) {
                "series", "tv", "show" -> "series"
                else -> "movie"
            }
            // Series requests never fall back to movie results, while movie requests fall back to
            // the first TV result.
            val match = if (resolvedType == "series") {
                response.tvResults.firstOrNull()
            } else {
                response.movieResults.firstOrNull() ?: response.tvResults.firstOrNull()
            }

            if (match == null) return null
            val tmdbId: Int = match.id
            val entry = BridgeEntry(
                tmdbId = tmdbId,
                imdbId = imdbId,
                tmdbPrefixed = "tmdb:$tmdbId",
                tmdbUnderscored = "tmdb_$tmdbId",
                mediaType = resolvedType
            )
            // An exception from insert is caught below, so the call returns null even though a
            // match was found.
            bridgeDao.insert(entry)
            tmdbId
        } catch (e: Exception) {
            Log.w("IdBridge", "TMDB find failed for imdbId=$imdbId", e)
            null
        }
    }

    /**
     * Reads only the cache and never calls the API or checks mediaType. Uncached ids get a
     * TMDB-only ContentId, and duplicate ids collapse into one map key.
     */
    suspend fun batchResolve(tmdbIds: List<Int>): Map<Int, ContentId> {
        if (tmdbIds.isEmpty()) return emptyMap()

        val cached = bridgeDao.getBatch(tmdbIds)
        val cachedIds = cached.associateBy { it.tmdbId }

        return tmdbIds.associateWith { id ->
            cachedIds[id]?.toContentId()
                ?: ContentId(
                    tmdbId = id,
                    imdbId = null,
                    tmdbPrefixed = "tmdb:$id",
                    tmdbUnderscored = "tmdb_$id"
                )
        }
    }

    private fun BridgeEntry.toContentId() = ContentId(
        tmdbId = tmdbId,
        imdbId = imdbId.takeIf { it.isNotBlank() },
        tmdbPrefixed = tmdbPrefixed,
        tmdbUnderscored = tmdbUnderscored
    )
}

/**
 * The same set selects the TV endpoint and decides whether a cached row matches the requested
 * type.
 */
private val SERIES_TYPES = setOf("series", "tv", "show")
