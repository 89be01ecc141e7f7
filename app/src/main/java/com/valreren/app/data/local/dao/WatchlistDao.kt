/*
 * Room queries over the watchlist table, scoped by profile and, for single-item calls, by
 * profileId plus mediaId. Inserts and deletes change the table that observeByProfile watches, so
 * its Flow emits a fresh list after each write.
 */
package com.valreren.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valreren.app.data.local.entity.WatchlistItem
import kotlinx.coroutines.flow.Flow

@Dao
interface WatchlistDao {
    /**
     * Newest additions come first, since addedAt sorts descending.
     */
    @Query("SELECT * FROM watchlist WHERE profileId = :profileId ORDER BY addedAt DESC")
    suspend fun getByProfile(profileId: Int): List<WatchlistItem>

    /** Every profile's watchlist, grouped by profile. */
    @Query("SELECT * FROM watchlist ORDER BY profileId ASC, addedAt DESC")
    suspend fun getAll(): List<WatchlistItem>

    /**
     * Same query as getByProfile, but Room re-runs it whenever the watchlist table changes.
     */
    @Query("SELECT * FROM watchlist WHERE profileId = :profileId ORDER BY addedAt DESC")
    fun observeByProfile(profileId: Int): Flow<List<WatchlistItem>>

    /** Lookup by identity. */
    @Query("SELECT * FROM watchlist WHERE profileId = :profileId AND mediaId = :mediaId")
    suspend fun getByProfileAndMedia(profileId: Int, mediaId: String): WatchlistItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: WatchlistItem)

    @Query("DELETE FROM watchlist WHERE profileId = :profileId AND mediaId = :mediaId")
    suspend fun delete(profileId: Int, mediaId: String)

    /**
     * Reads only the EXISTS flag, so no row is built into an entity.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM watchlist WHERE profileId = :profileId AND mediaId = :mediaId)")
    suspend fun isInWatchlist(profileId: Int, mediaId: String): Boolean
}
