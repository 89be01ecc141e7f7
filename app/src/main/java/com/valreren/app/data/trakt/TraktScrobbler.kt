package com.valreren.app.data.trakt

import android.util.Log
import com.valreren.app.domain.model.ContentType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * Trakt scrobbling service with retry logic.
 *
 * Provides a high-level API for scrobbling playback events to Trakt.
 * Handles:
 * - Building correct request bodies for movies vs shows
 * - Rate limit (429) handling with exponential backoff
 * - Error logging and graceful degradation
 */
@Singleton
class TraktScrobbler @Inject constructor(
    private val traktApi: TraktApi
) {
    companion object {
        private const val TAG = "TraktScrobbler"
        private const val WATCHED_THRESHOLD = 80f
        private const val MAX_RETRIES = 5
        private const val BASE_RETRY_MS = 1_000L
    }

    /**
     * Start scrobbling with full metadata (for movies or shows).
     */
    suspend fun startScrobbling(
        type: ContentType,
        id: String,
        title: String,
        year: Int?,
        progress: Float = 0f,
        authToken: String
    ): Result<ScrobbleResponse> {
        return scrobbleWithRetry("start", type, id, title, year, progress, authToken)
    }

    /**
     * Pause scrobbling.
     */
    suspend fun pauseScrobbling(
        type: ContentType,
        id: String,
        progress: Float,
        authToken: String
    ): Result<ScrobbleResponse> {
        // Pause and stop pass no title or year; only start sends full metadata.
        return scrobbleWithRetry("pause", type, id, null, null, progress, authToken)
    }

    /**
     * Stop scrobbling.
     */
    suspend fun stopScrobbling(
        type: ContentType,
        id: String,
        progress: Float,
        authToken: String
    ): Result<ScrobbleResponse> {
        return scrobbleWithRetry("stop", type, id, null, null, progress, authToken)
    }

    /**
     * Build the request body for scrobbling.
     */
    private fun buildScrobbleRequest(
        type: ContentType,
        id: String,
        title: String?,
        year: Int?,
        progress: Float
    ): ScrobbleRequest {
        // An episode's stream id (tt…:S:E) names its show's id, then the season and episode
        val episode = Regex(":(\\d+):(\\d+)$").find(id)
        // Parse ID - could be IMDB, Trakt ID, or TMDB ID
        val ids = parseTraktIds(id.removeSuffix(episode?.value.orEmpty()))

        // Series and anime share the show branch. Title and year are null for pause and stop, so
        // those requests identify media by ids alone.
        return when (type) {
            ContentType.MOVIE -> {
                ScrobbleRequest(
                    movie = TraktMediaIdentifier(
                        title = title,
                        year = year,
                        ids = ids
                    ),
                    progress = progress
                )
            }
            ContentType.SERIES, ContentType.ANIME -> {
                ScrobbleRequest(
                    show = TraktMediaIdentifier(
                        title = title,
                        year = year,
                        ids = ids
                    ),
                    episode = episode?.let { TraktEpisode(season = it.groupValues[1].toInt(), number = it.groupValues[2].toInt()) },
                    progress = progress
                )
            }
        }
    }

    /**
     * Parse ID string into TraktIdsDto.
     */
    private fun parseTraktIds(id: String): TraktIdsDto {
        return when {
            // Trakt ID format: "trakt:12345"
            id.startsWith("trakt:") -> {
                // A non-numeric Trakt id becomes 0 rather than null, so the request still carries
                // a trakt id.
                val traktId = id.removePrefix("trakt:").toIntOrNull() ?: 0
                TraktIdsDto(trakt = traktId)
            }
            // IMDB ID format: "imdb:tt1234567" or just "tt1234567"
            id.startsWith("imdb:") || id.startsWith("tt") -> {
                val imdbId = id.removePrefix("imdb:")
                TraktIdsDto(imdb = imdbId)
            }
            // TMDB ID format: "tmdb:12345"
            id.startsWith("tmdb:") -> {
                // A non-numeric TMDB or TVDB value yields null, leaving the ids object with no
                // usable id.
                val tmdbId = id.removePrefix("tmdb:").toIntOrNull()
                TraktIdsDto(tmdb = tmdbId)
            }
            // TMDB ID format: "tmdb_12345"
            id.startsWith("tmdb_") -> {
                val tmdbId = id.removePrefix("tmdb_").toIntOrNull()
                TraktIdsDto(tmdb = tmdbId)
            }
            // TVDB ID format: "tvdb:12345"
            id.startsWith("tvdb:") -> {
                val tvdbId = id.removePrefix("tvdb:").toIntOrNull()
                TraktIdsDto(tvdb = tvdbId)
            }
            // Slug format: "slug:show-name"
            id.startsWith("slug:") -> {
                val slug = id.removePrefix("slug:")
                TraktIdsDto(slug = slug)
            }
            // Try as plain numeric (assume TMDB)
            id.toIntOrNull() != null -> {
                TraktIdsDto(tmdb = id.toIntOrNull())
            }
            // Fallback to slug
            else -> TraktIdsDto(slug = id)
        }
    }

    /**
     * Scrobble with exponential backoff retry on 429 rate limits.
     */
    private suspend fun scrobbleWithRetry(
        action: String,
        type: ContentType,
        id: String,
        title: String?,
        year: Int?,
        progress: Float,
        authToken: String
    ): Result<ScrobbleResponse> {
        // The request is built once and reused unchanged for every attempt.
        val request = buildScrobbleRequest(type, id, title, year, progress)
        var lastException: Exception? = null

        // Up to MAX_RETRIES calls in total, not retries after a first call. Only rate-limited
        // failures loop; any other failure returns at once.
        for (attempt in 1..MAX_RETRIES) {
            try {
                // An unknown action throws inside the try, is caught as a non-rate-limited error
                // and comes back as a failed Result instead of escaping.
                val response = when (action) {
                    "start" -> traktApi.scrobbleStart(request)
                    "pause" -> traktApi.scrobblePause(request)
                    "stop" -> traktApi.scrobbleStop(request)
                    else -> throw IllegalArgumentException("Unknown scrobble action: $action")
                }

                // Success
                Log.d(TAG, "Scrobble $action successful: id=${response.id}, progress=${response.progress}")
                return Result.success(response)

            } catch (e: Exception) {
                lastException = e

                // Check if it's a rate limit error (429)
                val isRateLimited = e.message?.contains("429") == true ||
                        e.message?.contains("rate limit", ignoreCase = true) == true

                if (isRateLimited && attempt < MAX_RETRIES) {
                    // Exponential backoff: 1s, 2s, 4s, 8s
                    val delayMs = BASE_RETRY_MS * (1L shl (attempt - 1))
                    Log.w(TAG, "Rate limited on scrobble $action, retrying in ${delayMs}ms (attempt $attempt/$MAX_RETRIES)")
                    delay(delayMs)
                } else if (!isRateLimited) {
                    // Non-retryable error
                    Log.e(TAG, "Scrobble $action failed (non-retryable): ${e.message}")
                    return Result.failure(e)
                }
            }
        }

        // All retries exhausted
        Log.e(TAG, "Scrobble $action failed after $MAX_RETRIES retries")
        // Reached only when every attempt was rate limited, so lastException is set here; the
        // fallback exception is never used in practice.
        return Result.failure(lastException ?: Exception("Scrobble $action failed"))
    }
}
