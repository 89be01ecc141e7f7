/*
 * Declares Room access to watched_items, where most reads and deletes are scoped to one profile.
 * The observe lists are ordered by watchedAt, newest first, and rows can be looked up or deleted
 * by mediaId. A traktSynced flag tracks which rows still need a Trakt sync. Every Flow method
 * re-runs its query whenever the table changes.
 */
package com.valreren.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.valreren.app.data.local.entity.WatchedItem

import kotlinx.coroutines.flow.Flow

@Dao
interface WatchedDao {

    @Query("""
        SELECT * FROM watched_items
        WHERE profileId = :profileId
        ORDER BY watchedAt DESC
        """)
    fun observeAll(profileId: Int): Flow<List<WatchedItem>>

    @Query("""
        SELECT * FROM watched_items
        WHERE profileId = :profileId AND source = :source
        ORDER BY watchedAt DESC
        """)
    /**
     * Uses the same ordering as observeAll, further filtered to rows whose source column equals
     * the given string.
     */
    fun observeBySource(profileId: Int, source: String): Flow<List<WatchedItem>>

    @Query("""
        SELECT * FROM watched_items
        WHERE profileId = :profileId AND mediaId = :mediaId
        LIMIT 1
        """)
    /**
     * LIMIT 1 returns a single row even when the profile holds several for the same mediaId, and
     * null when it holds none.
     */
    suspend fun findByMediaId(profileId: Int, mediaId: String): WatchedItem?

    @Query("""
        SELECT mediaId FROM watched_items
        WHERE profileId = :profileId
        """)
    /**
     * Yields only the mediaId strings, and repeated ids are kept because the query has no
     * DISTINCT.
     */
    fun observeWatchedIds(profileId: Int): Flow<List<String>>

    @Query("""
        SELECT mediaId FROM watched_items
        WHERE profileId = :profileId
        """)
    suspend fun getWatchedIds(profileId: Int): List<String>

    @Query("""
        SELECT COUNT(*) FROM watched_items
        WHERE profileId = :profileId
        """)
    fun observeCount(profileId: Int): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(item: WatchedItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<WatchedItem>)

    @Update
    suspend fun update(item: WatchedItem)

    @Query("DELETE FROM watched_items WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Removes every row for that media in the profile, not just the single row that findByMediaId
     * would return.
     */
    @Query("DELETE FROM watched_items WHERE profileId = :profileId AND mediaId = :mediaId")
    suspend fun deleteByMedia(profileId: Int, mediaId: String)

    @Query("DELETE FROM watched_items WHERE profileId = :profileId")
    suspend fun clearProfile(profileId: Int)

    // Trakt sync helpers
    @Query("SELECT * FROM watched_items WHERE traktSynced = 0")
    suspend fun getUnsynced(): List<WatchedItem>

    /**
     * Flags a single row by its id; an id that matches no row updates nothing.
     */
    @Query("UPDATE watched_items SET traktSynced = 1 WHERE id = :id")
    suspend fun markSynced(id: Long)
}
