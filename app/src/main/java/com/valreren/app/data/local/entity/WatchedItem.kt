/*
 * Defines a Room table of titles each profile has watched, holding the source, optional debrid
 * provider, duration, rating and a Trakt sync flag.
 */
package com.valreren.app.data.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique profileId and mediaId pair allows one row per title for each profile, so a second
 * insert for the same pair conflicts.
 */
@Entity(
    tableName = "watched_items",
    indices = [
        Index("profileId", "mediaId", unique = true),
        Index("profileId", "watchedAt"),
        Index("source")
    ]
)
/**
 * watchedAt takes the clock when the object is built, not when it is stored, and id 0 lets Room
 * assign the key.
 */
@Stable
data class WatchedItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Int,
    val mediaId: String,
    val mediaType: String,
    val title: String,
    val posterUrl: String = "",
    val backdropUrl: String = "",
    val year: Int? = null,
    val source: String = "stream",
    val debridProvider: String? = null,
    val watchedAt: Long = System.currentTimeMillis(),
    val durationSeconds: Long = 0,
    val traktSynced: Boolean = false,
    val rating: Int? = null
)
