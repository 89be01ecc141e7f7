/*
 * Holds one profile's settings as a plain serializable record for writing to and restoring from
 * backups.
 */
package com.valreren.app.data.backup

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Property names become the serialized field keys, so renaming one changes the stored backup
 * format.
 */
@Serializable
@Stable
data class BackupProfile(
    val id: Int,
    val name: String,
    val avatar: String,
    val isKidsProfile: Boolean,
    val contentRating: String,
    val dailyWatchLimit: Int,
    val bedtimeCutoff: String?,
    val createdAt: Long,
)
