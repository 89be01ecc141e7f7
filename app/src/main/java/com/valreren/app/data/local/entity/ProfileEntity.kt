package com.valreren.app.data.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.valreren.app.domain.model.Profile

/**
 * Profile entity for multi-profile support with per-profile Trakt binding.
 */
@Stable
@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String = "",
    val avatar: String = "👤",
    val isKidsProfile: Boolean = false,
    val pinHash: String? = null,
    val pinSalt: String? = null,
    val traktLinked: Boolean = false,
    val traktUsername: String? = null,
    val contentRating: String = "R",
    val dailyWatchLimit: Int = 0,
    val bedtimeCutoff: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
) {
    /**
     * createdAt is not copied either, so the domain object carries no creation time.
     */
    fun toDomain() = Profile(
        id = id,
        name = name,
        avatar = avatar,
        isKidsProfile = isKidsProfile,
        // SEC: Only expose hash — salt is never leaked to domain layer
        pinHash = pinHash,
        traktLinked = traktLinked,
        traktUsername = traktUsername,
        contentRating = contentRating,
        dailyWatchLimit = dailyWatchLimit,
        bedtimeCutoff = bedtimeCutoff,
    )

    companion object {
        // pinSalt defaults to null, so saving a profile without passing the stored salt writes
        // null over it. createdAt is not read from the domain and becomes the current time. An id
        // of 0 lets Room generate a new key on insert.
        fun fromDomain(profile: Profile, pinSalt: String? = null) = ProfileEntity(
            id = profile.id,
            name = profile.name,
            avatar = profile.avatar,
            isKidsProfile = profile.isKidsProfile,
            pinHash = profile.pinHash,
            pinSalt = pinSalt,
            traktLinked = profile.traktLinked,
            traktUsername = profile.traktUsername,
            contentRating = profile.contentRating,
            dailyWatchLimit = profile.dailyWatchLimit,
            bedtimeCutoff = profile.bedtimeCutoff,
        )
    }
}
