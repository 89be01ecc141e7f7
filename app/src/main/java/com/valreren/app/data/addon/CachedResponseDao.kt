/*
 * Room DAO for the addon_cache table that reads, replaces and deletes cached responses by their
 * cacheKey.
 */
package com.valreren.app.data.addon

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedResponseDao {

    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM addon_cache WHERE cacheKey = :key")
    suspend fun get(key: String): CachedResponseEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(entry: CachedResponseEntity)

    @Query("DELETE FROM addon_cache WHERE cacheKey = :key")
    suspend fun invalidate(key: String)

    @Query("DELETE FROM addon_cache")
    suspend fun clearAll()

    /**
     * Deletes by stored timestamp alone, so a cutoff of now minus 3,600,000 removes every row
     * stored more than an hour ago.
     */
    @Query("DELETE FROM addon_cache WHERE timestamp < :cutoff")
    suspend fun pruneExpired(cutoff: Long)
}
