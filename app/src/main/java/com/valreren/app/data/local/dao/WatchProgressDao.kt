/*
 * Declares Room access to watch_progress rows, keyed by profile and media. These rows feed a
 * continue-watching list and a list of rows still waiting for a Trakt sync.
 */
package com.valreren.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.valreren.app.data.local.entity.WatchProgress

import kotlinx.coroutines.flow.Flow

@Dao
interface WatchProgressDao {

    @Query(
        "SELECT * FROM watch_progress WHERE profileId = :profileId AND mediaId = :mediaId"
    )
    suspend fun getByProfileAndMedia(profileId: Int, mediaId: String): WatchProgress?

    @Query("""
        SELECT * FROM watch_progress 
        WHERE profileId = :profileId AND isWatched = 0 
        ORDER BY lastPlayedAt DESC 
        LIMIT :limit
        """)
    /**
     * Returns only the unwatched rows of one profile, most recently played first, capped at limit,
     * which is 20 by default.
     */
    suspend fun getContinueWatching(
        profileId: Int,
        limit: Int = 20
    ): List<WatchProgress>

    @Query("""
        SELECT * FROM watch_progress
        WHERE profileId = :profileId AND isWatched = 0
        ORDER BY lastPlayedAt DESC
        LIMIT :limit
        """)
    /**
     * Runs the same query as getContinueWatching, but the Flow re-runs it and emits a new list
     * whenever watch_progress changes.
     */
    fun observeContinueWatching(
        profileId: Int,
        limit: Int = 20
    ): Flow<List<WatchProgress>>

    /**
     * Upsert: a row that conflicts on its key is replaced whole, so every field of progress
     * overwrites the stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(progress: WatchProgress)

    @Query("SELECT * FROM watch_progress ORDER BY profileId ASC, lastPlayedAt DESC")
    suspend fun getAll(): List<WatchProgress>

    /**
     * Covers all profiles; markSynced sets the flag that removes a row from this list.
     */
    @Query("SELECT * FROM watch_progress WHERE traktSynced = 0")
    suspend fun getUnsynced(): List<WatchProgress>

    @Query("UPDATE watch_progress SET traktSynced = 1 WHERE id = :id")
    suspend fun markSynced(id: Long)

    @Query("DELETE FROM watch_progress WHERE profileId = :profileId AND mediaId = :mediaId")
    suspend fun deleteByProfileAndMedia(profileId: Int, mediaId: String)
}
