/*
 * Keeps a profile's local watchlist and watch progress in step with Trakt, and reads and writes
 * Trakt ratings, through the injected TraktApi and the two DAOs. Every public method wraps its
 * work in runCatching, so API or database exceptions come back as a failed Result rather than
 * being thrown. Media are named by prefixed string keys: parseSyncIds turns a local mediaId into a
 * TraktIdsDto for outgoing bodies, and resolveMediaId turns remote ids back into one key,
 * preferring tmdb, then imdb, slug and trakt. Watchlist sync compares normalised local keys
 * against every key a remote item offers, while history import checks each remote entry for an
 * existing progress row before inserting a completed one.
 */
package com.valreren.app.data.trakt

import android.util.Log
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.app.domain.model.TraktRating
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manages sync between the local Valreren database and Trakt
 * (watchlist, watch history and ratings).
 */
@Singleton
class TraktSyncManager @Inject constructor(
    private val traktApi: TraktApi,
    private val watchlistDao: WatchlistDao,
    private val watchProgressDao: WatchProgressDao
) {
    companion object {
        private const val TAG = "TraktSyncManager"
        /**
         * Page size for every history and ratings request, so each remote list call returns at
         * most 50 entries.
         */
        private const val SYNC_BATCH_SIZE = 50
    }

    // ------------------------------------------------------------------
    // Watchlist sync
    // ------------------------------------------------------------------

    /**
     * Sync full watchlist bidirectionally.
     * 1. Pull remote watchlist
     * 2. Push local items missing from remote (all local items with LOCAL_WINS)
     * 3. Import remote items missing locally (skipped with LOCAL_WINS)
     */
    suspend fun syncWatchlist(
        profileId: Int,
        conflictResolution: ConflictResolution = ConflictResolution.REMOTE_WINS
    ): Result<WatchlistSyncResult> = runCatching {
        // Both remote lists are fetched before any local write, so a failure here leaves the
        // database unchanged.
        val remoteMovies = traktApi.getWatchlistMovies()
        val remoteShows = traktApi.getWatchlistShows()

        // Build remote ID set
        val remoteIds = mutableSetOf<String>()
        // Every known id of each remote item goes into the set, so a local item matches whichever
        // form it was stored under; a movie with tmdb 603 and imdb tt0133093 adds both "tmdb:603"
        // and "imdb:tt0133093".
        remoteMovies.forEach { item -> remoteIds += allMediaIds(item.movie.ids) }
        remoteShows.forEach { item -> remoteIds += allMediaIds(item.show.ids) }

        // Get local watchlist
        val localItems = watchlistDao.getByProfile(profileId)
        // Keys are normalised, so "tmdb_603", "603" and "tmdb:603" all become "tmdb:603"; if two
        // local items normalise to the same key, associateBy keeps the last one.
        val localIds = localItems.associateBy { localSyncKey(it.mediaId) }

        // Items to push: local items not on remote, or local wins conflict
        val toPush = localItems.filter { item ->
            localSyncKey(item.mediaId) !in remoteIds || conflictResolution == ConflictResolution.LOCAL_WINS
        }

        // Push local items to remote that are missing
        var pushedCount = 0
        // With REMOTE_WINS, toPush holds only local items whose normalised key is absent from
        // remoteIds; an empty list means no API call at all.
        if (toPush.isNotEmpty()) {
            if (conflictResolution == ConflictResolution.LOCAL_WINS) {
                buildSyncBodyFromLocal(localItems).copy(movies = emptyList(), shows = emptyList())
            }
            // Empty movie or show groups come back as null, so the check below skips the request
            // when neither group has items.
            val pushBody = buildSyncBodyFromLocal(toPush)
            if (pushBody.movies != null || pushBody.shows != null) {
                val response = traktApi.syncWatchlistAdd(pushBody)
                // The count is what Trakt reports as newly added, not the size of toPush, so items
                // Trakt already had are not counted.
                pushedCount = response.added.movies + response.added.shows
                Log.i(TAG, "Pushed $pushedCount items to Trakt watchlist")
            }
        }

        // Pull remote items not in local DB (import from remote)
        var importedCount = 0
        // Import runs for every resolution except LOCAL_WINS.
        if (conflictResolution != ConflictResolution.LOCAL_WINS) {
            remoteMovies.forEach { item ->
                val id = resolveMediaId(item.movie.ids) ?: return@forEach
                // A remote movie is skipped when any of its ids matches a local key; otherwise it
                // is stored under its preferred resolveMediaId key, e.g. "tmdb:603" even when imdb
                // is also known.
                if (allMediaIds(item.movie.ids).none { it in localIds }) {
                    // Imported rows carry no poster.
                    watchlistDao.insert(
                        WatchlistItem(
                            profileId = profileId,
                            mediaId = id,
                            mediaType = "movie",
                            title = item.movie.title,
                            posterUrl = null
                        )
                    )
                    importedCount++
                }
            }
            // Shows are stored with mediaType "series"; outgoing bodies treat any type other than
            // "movie" as a show, so these rows are pushed back as shows.
            remoteShows.forEach { item ->
                val id = resolveMediaId(item.show.ids) ?: return@forEach
                if (allMediaIds(item.show.ids).none { it in localIds }) {
                    watchlistDao.insert(
                        WatchlistItem(
                            profileId = profileId,
                            mediaId = id,
                            mediaType = "series",
                            title = item.show.title,
                            posterUrl = null
                        )
                    )
                    importedCount++
                }
            }
        }

        Log.i(TAG, "Watchlist sync complete: +$pushedCount remote, +$importedCount local")
        // pushedToRemote counts Trakt's added movies and shows; importedFromRemote counts local
        // inserts.
        WatchlistSyncResult(
            pushedToRemote = pushedCount,
            importedFromRemote = importedCount
        )
    }

    /**
     * Add an item to the Trakt watchlist by media ID.
     */
    suspend fun addToWatchlist(
        mediaId: String,
        mediaType: String,
        title: String,
        year: Int?
    ): Result<TraktSyncResponse> = runCatching {
        // Exactly one of movies or shows is non-null, chosen by mediaType; any value other than
        // "movie" is sent as a show.
        val syncBody = TraktSyncBody(
            movies = if (mediaType == "movie") {
                listOf(
                    TraktSyncItem(
                        ids = parseSyncIds(mediaId),
                        title = title,
                        year = year
                    )
                )
            } else null,
            shows = if (mediaType != "movie") {
                listOf(
                    TraktSyncItem(
                        ids = parseSyncIds(mediaId),
                        title = title,
                        year = year
                    )
                )
            } else null
        )
        // Only Trakt is changed; the local watchlist is not touched and the response is returned
        // as the Result value.
        traktApi.syncWatchlistAdd(syncBody)
    }

    /**
     * Remove an item from the Trakt watchlist by media ID.
     */
    suspend fun removeFromWatchlist(
        mediaId: String,
        mediaType: String
    ): Result<TraktSyncResponse> = runCatching {
        // Removal needs only the ids, so title and year are left out of each item.
        val syncBody = TraktSyncBody(
            movies = if (mediaType == "movie") {
                listOf(TraktSyncItem(ids = parseSyncIds(mediaId)))
            } else null,
            shows = if (mediaType != "movie") {
                listOf(TraktSyncItem(ids = parseSyncIds(mediaId)))
            } else null
        )
        traktApi.syncWatchlistRemove(syncBody)
    }

    // ------------------------------------------------------------------
    // History sync
    // ------------------------------------------------------------------

    /**
     * Imports the first page of remote movie and show history into the
     * local DB as completed, synced entries for items not yet stored locally.
     */
    suspend fun syncHistory(
        profileId: Int
    ): Result<Int> = runCatching {
        // Only the first page of up to 50 entries per type is read, so older history is reached
        // only through importInitialHistory.
        val remoteMovies = traktApi.getMovieHistory(page = 1, limit = SYNC_BATCH_SIZE)
        val remoteShows = traktApi.getShowHistory(page = 1, limit = SYNC_BATCH_SIZE)
        var importedCount = 0

        // Import remote movie watch history
        remoteMovies.forEach { item ->
            val movie = item.movie ?: return@forEach
            // Entries with no movie object or no usable id are skipped without counting.
            val id = resolveMediaId(movie.ids) ?: return@forEach
            // Local progress may be stored under the raw IMDB id.
            val existing = listOfNotNull(id, movie.ids.imdb).firstNotNullOfOrNull { watchProgressDao.getByProfileAndMedia(profileId, it) }
            // A row found under either the resolved key or the bare imdb id is left as it is, so
            // existing local progress is never overwritten here.
            if (existing == null) {
                // Imported entries are marked fully watched with zero progress and duration,
                // flagged as already synced, and timestamped with Trakt's watch time.
                watchProgressDao.insertOrUpdate(
                    WatchProgress(
                        profileId = profileId,
                        mediaId = id,
                        mediaType = "movie",
                        progressSeconds = 0L,
                        durationSeconds = 0L,
                        progressPercent = 100f,
                        isWatched = true,
                        lastPlayedAt = parseDateTime(item.watchedAt),
                        traktSynced = true
                    )
                )
                // Counts only rows that did not exist before, which becomes the Result value.
                importedCount++
            }
        }

        // Import remote show watch history
        remoteShows.forEach { item ->
            val show = item.show ?: return@forEach
            // Shows follow the same rules as movies above but are stored with mediaType "series".
            val id = resolveMediaId(show.ids) ?: return@forEach
            // The bare imdb id is checked as well, matching local rows stored under it.
            val existing = listOfNotNull(id, show.ids.imdb).firstNotNullOfOrNull { watchProgressDao.getByProfileAndMedia(profileId, it) }
            if (existing == null) {
                watchProgressDao.insertOrUpdate(
                    WatchProgress(
                        profileId = profileId,
                        mediaId = id,
                        mediaType = "series",
                        progressSeconds = 0L,
                        durationSeconds = 0L,
                        progressPercent = 100f,
                        isWatched = true,
                        lastPlayedAt = parseDateTime(item.watchedAt),
                        traktSynced = true
                    )
                )
                importedCount++
            }
        }

        // importedCount counts new movie and show rows together.
        Log.i(TAG, "History sync complete: $importedCount new items imported")
        importedCount
    }

    /**
     * Import of all Trakt watch history pages into the local DB,
     * until both movie and show pages come back empty.
     */
    suspend fun importInitialHistory(profileId: Int): Result<Int> = runCatching {
        // Trakt pages start at 1; each pass requests the same page number for movies and shows.
        var page = 1
        var totalImported = 0

        while (true) {
            val movies = traktApi.getMovieHistory(page = page, limit = SYNC_BATCH_SIZE)
            val shows = traktApi.getShowHistory(page = page, limit = SYNC_BATCH_SIZE)
            // The loop stops only when both lists are empty on the same page; if movies run out
            // first, show pages keep being read while the movie requests return empty.
            if (movies.isEmpty() && shows.isEmpty()) break

            // Each page applies the same skip and insert rules as syncHistory.
            movies.forEach { item ->
                val movie = item.movie ?: return@forEach
                val id = resolveMediaId(movie.ids) ?: return@forEach
                val existing = listOfNotNull(id, movie.ids.imdb).firstNotNullOfOrNull { watchProgressDao.getByProfileAndMedia(profileId, it) }
                if (existing == null) {
                    watchProgressDao.insertOrUpdate(
                        WatchProgress(
                            profileId = profileId,
                            mediaId = id,
                            mediaType = "movie",
                            progressSeconds = 0L,
                            durationSeconds = 0L,
                            progressPercent = 100f,
                            isWatched = true,
                            lastPlayedAt = parseDateTime(item.watchedAt),
                            traktSynced = true
                        )
                    )
                    totalImported++
                }
            }
            shows.forEach { item ->
                val show = item.show ?: return@forEach
                val id = resolveMediaId(show.ids) ?: return@forEach
                val existing = listOfNotNull(id, show.ids.imdb).firstNotNullOfOrNull { watchProgressDao.getByProfileAndMedia(profileId, it) }
                if (existing == null) {
                    watchProgressDao.insertOrUpdate(
                        WatchProgress(
                            profileId = profileId,
                            mediaId = id,
                            mediaType = "series",
                            progressSeconds = 0L,
                            durationSeconds = 0L,
                            progressPercent = 100f,
                            isWatched = true,
                            lastPlayedAt = parseDateTime(item.watchedAt),
                            traktSynced = true
                        )
                    )
                    totalImported++
                }
            }
            // Advancing after both lists are processed keeps the two types on the same page
            // number.
            page++
        }

        Log.i(TAG, "Initial history import complete: $totalImported items")
        totalImported
    }

    // ------------------------------------------------------------------
    // Rating sync
    // ------------------------------------------------------------------

    /**
     * Loads the first page of movie and show ratings from Trakt.
     * Returns a map of mediaId -> rating.
     */
    suspend fun syncRatings(): Result<Map<String, TraktRating>> = runCatching {
        // Only the first page of each type is loaded, so at most 50 movie and 50 show ratings.
        val remoteMovies = traktApi.getMovieRatings(page = 1, limit = SYNC_BATCH_SIZE)
        val remoteShows = traktApi.getShowRatings(page = 1, limit = SYNC_BATCH_SIZE)
        val ratings = mutableMapOf<String, TraktRating>()

        // Nothing is written locally; ratings are only collected into the returned map.
        remoteMovies.forEach { item ->
            val movie = item.movie ?: return@forEach
            val id = resolveMediaId(movie.ids) ?: return@forEach
            // Keys use resolveMediaId's form; a later entry with the same key replaces an earlier
            // one, and shows are processed after movies.
            ratings[id] = TraktRating(
                rating = item.rating,
                ratedAt = parseDateTime(item.ratedAt)
            )
        }
        remoteShows.forEach { item ->
            val show = item.show ?: return@forEach
            val id = resolveMediaId(show.ids) ?: return@forEach
            ratings[id] = TraktRating(
                rating = item.rating,
                ratedAt = parseDateTime(item.ratedAt)
            )
        }

        Log.i(TAG, "Ratings sync complete: ${ratings.size} ratings loaded")
        ratings
    }

    /**
     * Push a rating from local to Trakt.
     */
    suspend fun pushRating(
        mediaId: String,
        mediaType: String,
        rating: Int
    ): Result<TraktSyncResponse> = runCatching {
        // As with the watchlist, any mediaType other than "movie" puts the rating under shows.
        val ratingBody = TraktRatingsBody(
            movies = if (mediaType == "movie") {
                listOf(
                    TraktRatingItemBody(
                        rating = rating,
                        ids = parseSyncIds(mediaId)
                    )
                )
            } else null,
            shows = if (mediaType != "movie") {
                listOf(
                    TraktRatingItemBody(
                        rating = rating,
                        ids = parseSyncIds(mediaId)
                    )
                )
            } else null
        )
        // The Trakt response is returned unchanged; no local rating is stored here.
        traktApi.syncRatings(ratingBody)
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private fun resolveMediaId(ids: TraktIdsDto): String? {
        // Checked in order tmdb, imdb, slug, trakt; a trakt value of 0 or less counts as absent,
        // and with nothing usable the result is null, which callers treat as a reason to skip the
        // item.
        return when {
            ids.tmdb != null -> "tmdb:${ids.tmdb}"
            ids.imdb != null -> "imdb:${ids.imdb}"
            ids.slug != null -> "slug:${ids.slug}"
            ids.trakt > 0 -> "trakt:${ids.trakt}"
            else -> null
        }
    }

    /** A local item's key in [resolveMediaId]'s form, or its raw id when it names no known id. */
    private fun localSyncKey(mediaId: String): String = resolveMediaId(parseSyncIds(mediaId)) ?: mediaId

    /** Every key [resolveMediaId] can give for [ids], so a local item stored under any one of them matches. */
    private fun allMediaIds(ids: TraktIdsDto): List<String> = listOfNotNull(
        ids.tmdb?.let { "tmdb:$it" },
        ids.imdb?.let { "imdb:$it" },
        ids.slug?.let { "slug:$it" },
        ids.trakt.takeIf { it > 0 }?.let { "trakt:$it" },
    )

    /**
     * An unparseable timestamp falls back to the current time, so the entry is recorded as played
     * now rather than failing the whole sync.
     */
    private fun parseDateTime(dateTime: String): Long {
        return try {
            Instant.parse(dateTime).toEpochMilli()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * Splits local items into movie and show sync items, carrying ids and title but no year.
     */
    private fun buildSyncBodyFromLocal(
        items: List<WatchlistItem>
    ): TraktSyncBody {
        // Only mediaType "movie" goes here; every other value, including "series", lands in shows
        // below.
        val movies = items
            .filter { it.mediaType == "movie" }
            .map { TraktSyncItem(ids = parseSyncIds(it.mediaId), title = it.title) }

        val shows = items
            .filter { it.mediaType != "movie" }
            .map { TraktSyncItem(ids = parseSyncIds(it.mediaId), title = it.title) }

        // Empty groups become null so callers can tell that nothing of that type needs sending.
        return TraktSyncBody(
            movies = movies.takeIf { it.isNotEmpty() },
            shows = shows.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * Branch order matters: prefixed forms are tried first, then bare imdb and numeric ids, and
     * anything else is taken as a slug.
     */
    private fun parseSyncIds(mediaId: String): TraktIdsDto {
        return when {
            // A non-numeric value after "tmdb:" leaves tmdb null, giving ids with no known value.
            mediaId.startsWith("tmdb:") ->
                TraktIdsDto(tmdb = mediaId.removePrefix("tmdb:").toIntOrNull())
            // Accepts the underscore form too, so "tmdb_603" yields tmdb 603 like "tmdb:603".
            mediaId.startsWith("tmdb_") ->
                TraktIdsDto(tmdb = mediaId.removePrefix("tmdb_").toIntOrNull())
            // A non-numeric trakt value becomes 0, which resolveMediaId treats as no id.
            mediaId.startsWith("trakt:") ->
                TraktIdsDto(trakt = mediaId.removePrefix("trakt:").toIntOrNull() ?: 0)
            mediaId.startsWith("imdb:") ->
                TraktIdsDto(imdb = mediaId.removePrefix("imdb:"))
            // Any id starting with "tt" is read as an imdb id, e.g. "tt0133093".
            mediaId.startsWith("tt") ->
                TraktIdsDto(imdb = mediaId)
            mediaId.startsWith("slug:") ->
                TraktIdsDto(slug = mediaId.removePrefix("slug:"))
            // A plain number is taken as a tmdb id, so "603" yields tmdb 603.
            mediaId.toIntOrNull() != null ->
                TraktIdsDto(tmdb = mediaId.toIntOrNull())
            else ->
                TraktIdsDto(slug = mediaId)
        }
    }
}
