/*
 * Resolves a trailer for a movie or TV show from TMDB video listings, preferring an in-app
 * playable stream and falling back to the YouTube URL. Both public lookups fetch the listing by
 * TMDB ID with a resolved API key and rank it the same way. Only the playback path caches results,
 * including a negative entry when nothing is found. Failures are logged and reported as null.
 */
package com.valreren.app.data.trailer

import android.util.Log
import com.valreren.app.data.tmdb.TmdbApi
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbVideo
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Service for fetching trailer playback sources with in-memory caching.
 */
@Singleton
class TrailerService @Inject constructor(
    private val tmdbApi: TmdbApi,
    private val tmdbApiKeyProvider: TmdbApiKeyProvider,
    private val inAppYouTubeExtractor: InAppYouTubeExtractor,
) {
    /**
     * Shared by all callers of this singleton and safe for concurrent coroutines; nothing here
     * removes entries.
     */
    private val cache = ConcurrentHashMap<String, TrailerPlaybackSource>()

    companion object {
        private const val TAG = "TrailerService"

        /** Sentinel value to represent "no trailer available". */
        private val NEGATIVE = TrailerPlaybackSource(videoUrl = "")
    }

    /**
     * Resolve a playback source for a trailer (in-app or external fallback).
     *
     * @param title movie or show title
     * @param tmdbId TMDB ID (required for lookup)
     * @param isShow true for TV shows, false for movies
     * @param year release year / first-air year (part of the cache key)
     * @return TrailerPlaybackSource or null if none was found
     */
    suspend fun getTrailerPlaybackSource(
        title: String,
        tmdbId: Int?,
        isShow: Boolean,
        year: String? = null,
    ): TrailerPlaybackSource? = withContext(Dispatchers.IO) {
        // For example, title "Alien", year "1979", id 348, movie gives "Alien|1979|348|movie"; a
        // missing year appears as "null".
        val cacheKey = "$title|$year|$tmdbId|${if (isShow) "tv" else "movie"}"
        // A blank cached URL is the negative sentinel, so a remembered miss returns null without a
        // network call.
        cache[cacheKey]?.let { cached ->
            return@withContext if (cached.videoUrl.isBlank()) null else cached
        }

        if (tmdbId == null) return@withContext null

        try {
            val apiKey = tmdbApiKeyProvider.resolve()
            // Returning before any cache write means a later call retries once a key is available.
            if (apiKey.isBlank()) return@withContext null

            val videos = if (isShow) {
                tmdbApi.getTvVideos(tmdbId, apiKey).results
            } else {
                tmdbApi.getMovieVideos(tmdbId, apiKey).results
            }

            val candidates = rankTrailerCandidates(videos)
            // Candidates are tried in rank order, and the first one that extraction turns into a
            // nonblank URL is cached and returned.
            for (video in candidates) {
                val externalUrl = video.youtubeUrl ?: continue
                val inAppSource = inAppYouTubeExtractor.extractPlaybackSource(externalUrl)
                if (inAppSource != null && inAppSource.videoUrl.isNotBlank()) {
                    cache[cacheKey] = inAppSource
                    return@withContext inAppSource
                }
            }

            // When no extraction succeeds, the top-ranked candidate's YouTube URL becomes an
            // external playback source.
            val external = candidates.firstOrNull()
                ?.youtubeUrl
                ?.takeIf { it.isNotBlank() }
                ?.let { TrailerPlaybackSource(videoUrl = it) }

            if (external != null) {
                cache[cacheKey] = external
                return@withContext external
            }

            // Reached when no candidate has a usable URL; the sentinel stops repeat lookups for
            // this key.
            cache[cacheKey] = NEGATIVE
            null
        } catch (e: Exception) {
            // Exceptions are not cached, so a failed lookup is retried on the next call.
            Log.w(TAG, "Trailer lookup failed for $cacheKey", e)
            null
        }
    }

    /**
     * Resolve a trailer URL from TMDB videos.
     * Returns the external YouTube URL when available, otherwise the playback source URL.
     */
    suspend fun getTrailerUrl(
        title: String,
        tmdbId: Int?,
        isShow: Boolean,
        year: String? = null,
    ): String? {
        // The playback lookup runs only when the external lookup returns null, and it may fetch
        // the same video list again.
        getExternalTrailerUrl(tmdbId, isShow)?.let { return it }
        return getTrailerPlaybackSource(title, tmdbId, isShow, year)?.videoUrl
    }

    suspend fun getExternalTrailerUrl(
        tmdbId: Int?,
        isShow: Boolean,
    ): String? = withContext(Dispatchers.IO) {
        if (tmdbId == null) return@withContext null

        try {
            val apiKey = tmdbApiKeyProvider.resolve()
            if (apiKey.isBlank()) return@withContext null

            val videos = if (isShow) {
                tmdbApi.getTvVideos(tmdbId, apiKey).results
            } else {
                tmdbApi.getMovieVideos(tmdbId, apiKey).results
            }
            // This result is not cached, so each call queries TMDB.
            rankTrailerCandidates(videos).firstOrNull()?.youtubeUrl
        } catch (e: Exception) {
            Log.w(TAG, "External trailer lookup failed for tmdb:$tmdbId", e)
            null
        }
    }

    /**
     * Keeps YouTube videos with a key whose type is trailer or teaser. It sorts trailers first,
     * then official videos, then larger size, then later publishedAt, compared as text. An
     * official teaser therefore ranks below an unofficial trailer. A missing size counts as 0, and
     * a missing date sorts last.
     */
    private fun rankTrailerCandidates(videos: List<TmdbVideo>): List<TmdbVideo> {
        return videos
            .asSequence()
            .filter { it.site.equals("YouTube", ignoreCase = true) && !it.key.isNullOrBlank() }
            .filter { video ->
                val type = video.type?.trim()?.lowercase()
                type == "trailer" || type == "teaser"
            }
            .sortedWith(
                compareBy<TmdbVideo> { video ->
                    val type = video.type?.trim()?.lowercase()
                    if (type == "trailer") 0 else 1
                }
                    .thenBy { video -> if (video.official) 0 else 1 }
                    .thenByDescending { video -> video.size ?: 0 }
                    .thenByDescending { video -> video.publishedAt ?: "" },
            )
            .toList()
    }
}
