/*
 * Holds playback progress rows for Room, allowing one row per profileId and mediaId pair through a
 * unique index, with a second index over profileId, isWatched and lastPlayedAt.
 */
package com.valreren.app.data.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Watch progress for a specific media item within a profile.
 */
@Stable
@Entity(
    tableName = "watch_progress",
    indices = [
        Index(value = ["profileId", "mediaId"], unique = true),
        Index(value = ["profileId", "isWatched", "lastPlayedAt"]),
    ],
)
/**
 * progressPercent is stored rather than derived from the two second counts, so writers set all
 * three.
 */
data class WatchProgress(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Int,
    val mediaId: String,
    val mediaType: String,
    val title: String = "",
    val progressSeconds: Long,
    val durationSeconds: Long,
    val progressPercent: Float,
    val isWatched: Boolean = false,
    val lastPlayedAt: Long = System.currentTimeMillis(),
    val traktSynced: Boolean = false,
)
