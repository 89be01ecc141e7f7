/*
 * Stores one Room row per tmdbId in id_bridge, with an index on imdbId so searches by that column
 * avoid a full scan; lastUpdated defaults to construction time in milliseconds.
 */
package com.valreren.app.data.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * ID bridge cache — maps between TMDB and IMDb IDs.
 */
@Stable
@Entity(
    tableName = "id_bridge",
    indices = [Index("imdbId")],
)
data class BridgeEntry(
    @PrimaryKey
    val tmdbId: Int,
    val imdbId: String,
    val tmdbPrefixed: String?,
    val tmdbUnderscored: String?,
    val mediaType: String,
    val lastUpdated: Long = System.currentTimeMillis(),
)
