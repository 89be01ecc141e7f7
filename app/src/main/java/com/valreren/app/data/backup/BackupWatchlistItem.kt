/*
 * Serializable record of one watchlist entry that carries its profile and media ids.
 */
package com.valreren.app.data.backup

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Only posterUrl may be null; every other field must be present.
 */
@Serializable
@Stable
data class BackupWatchlistItem(
    val profileId: Int,
    val mediaId: String,
    val mediaType: String,
    val title: String,
    val posterUrl: String?,
    val addedAt: Long,
)
