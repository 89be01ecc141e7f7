/*
 * Wraps the Trakt integration behind one injected singleton: connection calls go to the auth
 * manager, scrobble calls get an access token first and then go to the scrobbler, and sync calls
 * go to the sync manager. Watchlist changes are written to the local database first and sent to
 * Trakt only while a connection exists. Lookups such as trending, recommendations and progress
 * return empty lists when not connected. Ratings come from one batch fetch kept in a five-minute
 * cache, guarded by a mutex and cleared after each rating is pushed.
 */
package com.valreren.app.data.trakt

import android.util.Log

import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.app.domain.model.ContentType
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.TraktAuth
import com.valreren.app.domain.model.TraktRating

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * High-level Trakt integration service. Orchestrates auth, scrobbling, watchlist sync, and continue-watching.
 */
@Singleton
class TraktService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthManager: TraktAuthManager,
    private val traktScrobbler: TraktScrobbler,
    private val traktSyncManager: TraktSyncManager,
    private val watchlistDao: WatchlistDao,
    private val watchProgressDao: WatchProgressDao,
    private val credentials: TraktModule.TraktCredentials,
) {
    companion object {
        private const val TAG = "TraktService"
    }

    // Client ID and secret come from the injected TraktCredentials.
    private val clientId: String get() = credentials.clientId
    private val clientSecret: String get() = credentials.clientSecret

    // Ratings cache (5-minute TTL) with coroutine-safe mutex
    private val ratingsMutex = Mutex()
    /**
     * Batch of all fetched ratings keyed by media id; an empty map counts as no cache, so an
     * account with no ratings is fetched again on every lookup.
     */
    private var ratingsCache: Map<String, TraktRating> = emptyMap()
    /**
     * Wall-clock millis of the last successful fetch; 0 after invalidation, so the age check
     * always fails.
     */
    private var ratingsCacheTimestamp: Long = 0
    private val ratingsCacheTtlMs = 5 * 60 * 1000L // 5 minutes

    // -- Auth API --

    suspend fun isConnected(): Boolean = traktAuthManager.isAuthenticated()

    /**
     * Fails before contacting Trakt when credentials are missing, so callers get a failure instead
     * of a rejected request.
     */
    suspend fun startDeviceFlow(): Result<DeviceCodeResponse> {
        if (!credentials.isConfigured) {
            return Result.failure(IllegalStateException("Trakt credentials are not configured"))
        }
        return traktAuthManager.startDeviceFlow(clientId)
    }

    /**
     * Passes the device code from startDeviceFlow, the poll interval and the progress callback to
     * the auth manager, which polls until it returns a result.
     */
    suspend fun connect(deviceCode: String, intervalSeconds: Int = 5, onPolling: (Int) -> Unit = {}): Result<TraktAuth?> {
        if (!credentials.isConfigured) {
            return Result.failure(IllegalStateException("Trakt credentials are not configured"))
        }
        return traktAuthManager.pollForToken(deviceCode, clientId, clientSecret, intervalSeconds, onPolling)
    }

    suspend fun disconnect() {
        traktAuthManager.clearTokens()
        Log.i(TAG, "Trakt disconnected")
    }

    /**
     * Any exception from the request becomes null, so callers cannot tell a network error from a
     * missing profile.
     */
    suspend fun getUserProfile(): TraktUser? = runCatching {
        traktApi.getUser()
    }.getOrNull()

    // -- Scrobbling API --

    suspend fun startScrobble(type: ContentType, id: String, title: String, year: Int?, progress: Float = 0f): Result<ScrobbleResponse> {
        // The token is requested with client id and secret each time; a null token fails the call
        // without contacting the scrobbler.
        val token = getToken() ?: return Result.failure(Exception("Not authenticated"))
        return traktScrobbler.startScrobbling(type, id, title, year, progress, token)
    }

    suspend fun pauseScrobble(type: ContentType, id: String, progress: Float): Result<ScrobbleResponse> {
        val token = getToken() ?: return Result.failure(Exception("Not authenticated"))
        return traktScrobbler.pauseScrobbling(type, id, progress, token)
    }

    suspend fun stopScrobble(type: ContentType, id: String, progress: Float): Result<ScrobbleResponse> {
        val token = getToken() ?: return Result.failure(Exception("Not authenticated"))
        return traktScrobbler.stopScrobbling(type, id, progress, token)
    }

    // -- Watchlist API --

    fun getWatchlist(profileId: Int): Flow<List<MetaPreview>> {
        return watchlistDao.observeByProfile(profileId).map { items ->
            items.map { item ->
                MetaPreview(
                    id = item.mediaId,
                    type = item.mediaType,
                    name = item.title,
                    poster = item.posterUrl
                )
            }
        }
    }

    /**
     * The local row is inserted before the Trakt push, so the item is saved even when not
     * connected; year is sent only to Trakt.
     */
    suspend fun addToWatchlist(profileId: Int, mediaId: String, mediaType: String, title: String, posterUrl: String?, year: Int?): Result<Unit> = runCatching {
        val item = WatchlistItem(
            profileId = profileId,
            mediaId = mediaId,
            mediaType = mediaType,
            title = title,
            posterUrl = posterUrl
        )
        watchlistDao.insert(item)

        // Push to Trakt if connected
        if (isConnected()) {
            traktSyncManager.addToWatchlist(mediaId, mediaType, title, year)
        }
    }

    suspend fun removeFromWatchlist(profileId: Int, mediaId: String, mediaType: String): Result<Unit> = runCatching {
        // The local delete uses only profile and media id; mediaType is needed just for the Trakt
        // removal.
        watchlistDao.delete(profileId, mediaId)

        // Remove from Trakt if connected
        if (isConnected()) {
            traktSyncManager.removeFromWatchlist(mediaId, mediaType)
        }
    }

    suspend fun isInWatchlist(profileId: Int, mediaId: String): Boolean {
        return watchlistDao.isInWatchlist(profileId, mediaId)
    }

    /**
     * Full bidirectional sync: pull watchlist, history, ratings from Trakt into local DB,
     * and push local changes to Trakt.
     */
    suspend fun syncAll(profileId: Int): Result<FullSyncResult> = runCatching {
        // Only the missing connection fails the whole result; each step below turns its own
        // failure into null or 0 via getOrNull, so later steps still run.
        if (!isConnected()) {
            throw IllegalStateException("Cannot sync: Trakt is not connected")
        }
        val watchlistResult = traktSyncManager.syncWatchlist(profileId).getOrNull()
        val historyFetched = traktSyncManager.syncHistory(profileId).getOrNull() ?: 0
        // Counts the ratings returned by the sync, or 0 if it failed; this fetch does not refill
        // ratingsCache.
        val ratingsSynced = (traktSyncManager.syncRatings().getOrNull() ?: emptyMap()).size

        FullSyncResult(
            watchlistImported = watchlistResult?.importedFromRemote ?: 0,
            watchlistExported = watchlistResult?.pushedToRemote ?: 0,
            historyImported = historyFetched,
            ratingsSynced = ratingsSynced
        )
    }

    /**
     * Import initial history from Trakt.
     */
    suspend fun importInitialHistory(profileId: Int): Result<Int> {
        return traktSyncManager.importInitialHistory(profileId)
    }

    // -- Continue Watching API --

    fun getContinueWatching(profileId: Int): Flow<List<WatchProgress>> {
        return watchProgressDao.observeContinueWatching(profileId)
    }

    suspend fun getTraktProgress(): Result<List<TraktWatchedItem>> = runCatching {
        // Not connected gives a successful empty list, not a failure.
        if (!isConnected()) return@runCatching emptyList<TraktWatchedItem>()
        traktApi.getWatchedProgress()
    }

    // -- Trakt Ratings API --

    /**
     * Get the user's Trakt rating for a media item. Returns null if not connected, not rated,
     * or the ratings could not be fetched.
     * Uses a 5-minute TTL cache with coroutine-safe mutex to prevent race conditions.
     * Batch-fetches all ratings at once; subsequent item queries are served from cache.
     */
    suspend fun getRating(mediaId: String): Int? {
        if (!isConnected()) return null
        val cache = getCachedRatings()
        // Null either when the fetch failed or when the id has no rating in the map.
        return cache?.get(mediaId)?.rating
    }

    private suspend fun getCachedRatings(): Map<String, TraktRating>? {
        val now = System.currentTimeMillis()
        // Fast path: return cache outside lock if still valid
        if (ratingsCache.isNotEmpty() && (now - ratingsCacheTimestamp) < ratingsCacheTtlMs) {
            return ratingsCache
        }
        // Slow path: acquire lock and re-check before fetching
        return ratingsMutex.withLock {
            // Time is read again after the lock, because another coroutine may have refreshed the
            // cache while this one waited.
            val lockNow = System.currentTimeMillis()
            if (ratingsCache.isNotEmpty() && (lockNow - ratingsCacheTimestamp) < ratingsCacheTtlMs) {
                return@withLock ratingsCache
            }
            val ratings = traktSyncManager.syncRatings().getOrNull()
            // On failure the old map and timestamp stay, but this call still returns null.
            if (ratings != null) {
                ratingsCache = ratings
                ratingsCacheTimestamp = lockNow
            }
            ratings // Null if sync failed
        }
    }

    /**
     * Clearing the map alone would send the next read to the fetch path; the timestamp is reset to
     * 0 as well.
     */
    private fun invalidateRatingsCache() {
        ratingsCache = emptyMap()
        ratingsCacheTimestamp = 0
    }

    /**
     * Push a rating to Trakt. Rating is clamped to 1-10. Invalidates the ratings cache.
     */
    suspend fun rate(mediaId: String, mediaType: String, rating: Int): Result<TraktSyncResponse> {
        // Example: 0 becomes 1 and 12 becomes 10.
        val clampedRating = rating.coerceIn(1, 10)
        val result = traktSyncManager.pushRating(mediaId, mediaType, clampedRating)
        // The cache is cleared whether or not the push succeeded, so the next getRating fetches
        // again.
        invalidateRatingsCache()
        return result
    }

    // -- Trending / Recommendations API --

    suspend fun getTrending(type: String, page: Int = 1, limit: Int = 20): Result<List<MetaPreview>> = runCatching {
        if (!isConnected()) return@runCatching emptyList<MetaPreview>()
        // Lowercasing lets "Movie" or "SHOWS" match; an unknown type throws inside runCatching and
        // comes back as a failed Result.
        when (type.lowercase()) {
            "movies", "movie" -> {
                traktApi.getTrendingMovies(page, limit).map { item ->
                    item.movie.toMetaPreview()
                }
            }
            "series", "show", "shows" -> {
                traktApi.getTrendingShows(page, limit).map { item ->
                    item.show.toMetaPreview()
                }
            }
            else -> throw IllegalArgumentException("Unsupported type: $type. Use 'movie' or 'show'.")
        }
    }

    suspend fun getRecommendations(): Result<List<MetaPreview>> = runCatching {
        if (!isConnected()) return@runCatching emptyList<MetaPreview>()
        // Each recommendation is labelled "movie"; no poster is set, unlike the local watchlist
        // mapping.
        traktApi.getRecommendations().map { item ->
            MetaPreview(
                id = item.ids.resolveId(),
                type = "movie",
                name = item.title,
                releaseInfo = item.year?.toString()
            )
        }
    }

    // -- Helpers --

    private suspend fun getToken(): String? {
        return traktAuthManager.getAccessToken(clientId, clientSecret)
    }

    private fun TraktIdsDto.resolveId(): String {
        // Preference order is tmdb, then imdb, then slug, and the trakt id last; if tmdb is null
        // and imdb is set, the id becomes "imdb:" plus that value.
        tmdb?.let { return "tmdb:$it" }
        imdb?.let { return "imdb:$it" }
        slug?.let { return "slug:$it" }
        return "trakt:$trakt"
    }

    private fun TraktMovie.toMetaPreview(): MetaPreview = MetaPreview(
        id = ids.resolveId(),
        type = "movie",
        name = title,
        releaseInfo = year?.toString()
    )

    /**
     * Shows use type "series", one of the aliases getTrending accepts for shows.
     */
    private fun TraktShow.toMetaPreview(): MetaPreview = MetaPreview(
        id = ids.resolveId(),
        type = "series",
        name = title,
        releaseInfo = year?.toString()
    )
}
