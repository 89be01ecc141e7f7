/*
 * Stores and looks up rows of the id_bridge table, which pair a tmdbId with an imdbId. Rows can be
 * found by either id, and inserts replace any conflicting row.
 */
package com.valreren.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valreren.app.data.local.entity.BridgeEntry

@Dao
interface BridgeDao {
    @Query("SELECT * FROM id_bridge WHERE tmdbId = :tmdbId")
    suspend fun getByTmdbId(tmdbId: Int): BridgeEntry?

    @Query("SELECT * FROM id_bridge WHERE imdbId = :imdbId")
    suspend fun getByImdbId(imdbId: String): BridgeEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: BridgeEntry)

    /**
     * Ids with no row are absent from the result, so it may be shorter than the input.
     */
    @Query("SELECT * FROM id_bridge WHERE tmdbId IN (:tmdbIds)")
    suspend fun getBatch(tmdbIds: List<Int>): List<BridgeEntry>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBatch(entries: List<BridgeEntry>)
}
