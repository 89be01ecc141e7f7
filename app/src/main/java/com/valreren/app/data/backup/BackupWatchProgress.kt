package com.valreren.app.data.backup

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * A single watch progress record captured in a backup.
 */
@Stable
@Serializable
data class BackupWatchProgress(
    val profileId: Int,
    val mediaId: String,
    val mediaType: String,
    val progressSeconds: Long,
    val durationSeconds: Long,
    val progressPercent: Float,
    val isWatched: Boolean,
    val lastPlayedAt: Long,
)
