/*
 * One cached response row in addon_cache, keyed by cacheKey and indexed on timestamp for age-based
 * deletes.
 */
package com.valreren.app.data.addon

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "addon_cache", indices = [Index("timestamp")])
@Stable
data class CachedResponseEntity(
    @PrimaryKey
    val cacheKey: String,
    val value: String,
    val timestamp: Long,
    val ttl: Long,
)
