/*
 * Resolves the active profile id by checking the stored preference against the profile table,
 * falling back to the first stored profile or a newly inserted default. Any fallback writes its id
 * back to preferences, so later calls take the fast path.
 */
package com.valreren.app.domain.usecase

import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.entity.ProfileEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Ensures there is always an active profile. If none exists, creates a default one.
 * Returns the active profile ID.
 */
@Singleton
class EnsureActiveProfileUseCase @Inject constructor(
    private val profileDao: ProfileDao,
    private val preferencesManager: PreferencesManager,
) {
    suspend operator fun invoke(): Int {
        val currentId = preferencesManager.activeProfileId.first()
        // An id of zero or below skips the lookup, and a positive id whose row no longer exists
        // also falls through to the fallback.
        if (currentId > 0) {
            val profile = profileDao.getById(currentId)
            if (profile != null) return currentId
        }
        return getOrCreateDefaultProfile()
    }

    private suspend fun getOrCreateDefaultProfile(): Int {
        val profiles = profileDao.getAll()
        if (profiles.isNotEmpty()) {
            val first = profiles.first()
            preferencesManager.setActiveProfileId(first.id)
            return first.id
        }
        val default = ProfileEntity(name = "Default", avatar = "\uD83D\uDC64")
        // The insert's row id is narrowed to Int so it matches the profile ids that preferences
        // stores.
        val id = profileDao.insert(default).toInt()
        preferencesManager.setActiveProfileId(id)
        return id
    }
}
