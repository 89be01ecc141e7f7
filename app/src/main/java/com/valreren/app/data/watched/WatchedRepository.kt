/*
 * Keeps the per-profile watched history and exposes it to callers. Read methods map stored
 * WatchedItem rows to WatchedEntry values, either as Flows or as one-shot id sets. Write methods
 * mark, rate, unmark or clear rows. Every call is scoped by profileId. markWatched and rateWatched
 * both look up the existing row first, so fields the caller does not pass survive a rewrite.
 */
package com.valreren.app.data.watched

import androidx.compose.runtime.Stable
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchedDao
import com.valreren.app.data.local.entity.WatchedItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Marking media as "watched" and keeping a history of it.
 */
@Singleton
class WatchedRepository @Inject constructor(
    private val watchedDao: WatchedDao,
    private val watchProgressDao: WatchProgressDao,
) {

    @Stable
    data class WatchedEntry(
        val mediaId: String,
        val mediaType: String,
        val title: String,
        val posterUrl: String,
        val backdropUrl: String,
        val year: Int?,
        val source: String,
        val debridProvider: String?,
        val watchedAt: Long,
        val durationSeconds: Long,
        val rating: Int?,
    )

    fun observeAll(profileId: Int): Flow<List<WatchedEntry>> =
        watchedDao.observeAll(profileId).map { items -> items.map { it.toEntry() } }

    fun observeBySource(profileId: Int, source: String): Flow<List<WatchedEntry>> =
        watchedDao.observeBySource(profileId, source).map { items -> items.map { it.toEntry() } }

    /**
     * Converting to a Set collapses any repeated ids and gives fast membership checks when marking
     * items in a list.
     */
    fun observeWatchedIds(profileId: Int): Flow<Set<String>> =
        watchedDao.observeWatchedIds(profileId).map { it.toSet() }

    suspend fun getWatchedIds(profileId: Int): Set<String> =
        watchedDao.getWatchedIds(profileId).toSet()

    fun observeCount(profileId: Int): Flow<Int> = watchedDao.observeCount(profileId)

    suspend fun markWatched(
        profileId: Int,
        mediaId: String,
        mediaType: String,
        title: String,
        posterUrl: String = "",
        backdropUrl: String = "",
        year: Int? = null,
        source: String = "stream",
        debridProvider: String? = null,
        durationSeconds: Long = 0L,
    ) {
        // Keep id, traktSynced and rating of an existing entry, so
        // marking it watched again doesn't lose them.
        val existing = watchedDao.findByMediaId(profileId, mediaId)
        // Passes the found row's id, or 0 when none exists. watchedAt is always set to the current
        // time, so re-marking moves the item's timestamp. Title, poster, source and the other
        // passed fields are replaced by the new arguments. A new row starts with traktSynced false
        // and a null rating.
        watchedDao.insertOrUpdate(
            WatchedItem(
                id = existing?.id ?: 0,
                profileId = profileId,
                mediaId = mediaId,
                mediaType = mediaType,
                title = title,
                posterUrl = posterUrl,
                backdropUrl = backdropUrl,
                year = year,
                source = source,
                debridProvider = debridProvider,
                watchedAt = System.currentTimeMillis(),
                durationSeconds = durationSeconds,
                traktSynced = existing?.traktSynced ?: false,
                rating = existing?.rating,
            ),
        )
    }

    suspend fun unmarkWatched(profileId: Int, mediaId: String) {
        watchedDao.deleteByMedia(profileId, mediaId)
    }

    /**
     * Store a rating on an item that's already been marked
     * watched — no-op if it isn't (nothing to attach it to).
     */
    suspend fun rateWatched(profileId: Int, mediaId: String, rating: Int) {
        // Only the rating changes; copy keeps every other field, including watchedAt. For example,
        // rating 8 on an unmarked mediaId writes nothing.
        watchedDao.findByMediaId(profileId, mediaId)?.let { existing ->
            watchedDao.update(existing.copy(rating = rating))
        }
    }

    /**
     * Removes the rows for this profile only, as clearProfile is given the profileId.
     */
    suspend fun clearHistory(profileId: Int) {
        watchedDao.clearProfile(profileId)
    }

    /**
     * Copies field by field, leaving out the row's id, profileId and traktSynced, so callers never
     * see sync state.
     */
    private fun WatchedItem.toEntry() = WatchedEntry(
        mediaId = mediaId,
        mediaType = mediaType,
        title = title,
        posterUrl = posterUrl,
        backdropUrl = backdropUrl,
        year = year,
        source = source,
        debridProvider = debridProvider,
        watchedAt = watchedAt,
        durationSeconds = durationSeconds,
        rating = rating,
    )
}
