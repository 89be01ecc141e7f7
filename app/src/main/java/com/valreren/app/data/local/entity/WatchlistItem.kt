/*
 * Defines a Room table of titles a profile saved to its watchlist, with when each was added and an
 * optional Trakt list id.
 */
package com.valreren.app.data.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Only one row per profile and mediaId can exist, so the same title cannot be added twice.
 */
@Entity(
    tableName = "watchlist",
    indices = [
        Index(value = ["profileId", "mediaId"], unique = true),
        Index(value = ["profileId", "addedAt"])
    ]
)
/**
 * Unlike WatchedItem, posterUrl here has no default and may be null.
 */
@Stable
data class WatchlistItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val profileId: Int,
    val mediaId: String,
    val mediaType: String,
    val title: String,
    val posterUrl: String?,
    val addedAt: Long = System.currentTimeMillis(),
    val traktListId: String? = null
)
