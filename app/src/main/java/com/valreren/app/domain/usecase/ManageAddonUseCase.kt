/*
 * Routes add-on management actions to two repositories: each action first changes the add-on
 * repository, then writes the matching enabled flag to the registry repository. The registry is
 * written only after the first step succeeds. Failures come back as Result values.
 */
package com.valreren.app.domain.usecase

import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.domain.model.AddonInstance
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ManageAddonUseCase @Inject constructor(
    private val addonRepository: AddonRepository,
    private val addonRegistryRepository: AddonRegistryRepository
) {
    enum class Action {
        INSTALL,
        ENABLE,
        DISABLE,
        REMOVE
    }

    /**
     * INSTALL maps its AddonInstance to Unit so every branch returns Result<Unit>; only INSTALL
     * reads manifestUrl.
     */
    suspend operator fun invoke(action: Action, addonId: String, manifestUrl: String? = null): Result<Unit> = when (action) {
        Action.INSTALL -> install(addonId, manifestUrl).map { Unit }
        Action.ENABLE -> enable(addonId)
        Action.DISABLE -> disable(addonId)
        Action.REMOVE -> remove(addonId)
    }

    suspend fun install(addonId: String, manifestUrl: String?): Result<AddonInstance> {
        // A null, empty or whitespace-only URL fails before any repository is called.
        if (manifestUrl.isNullOrBlank()) {
            return Result.failure(IllegalArgumentException("manifestUrl is required for install"))
        }

        val result = addonRepository.addAddon(manifestUrl)
        // A failed addAddon result is returned unchanged and the registry is left untouched.
        if (result.isSuccess) {
            addonRegistryRepository.setAddonEnabled(addonId, true)
        }
        return result
    }

    /**
     * If the first call throws, the registry call is skipped and runCatching turns the exception
     * into a failure.
     */
    suspend fun enable(addonId: String): Result<Unit> = runCatching {
        addonRepository.setAddonEnabled(addonId, true)
        addonRegistryRepository.setAddonEnabled(addonId, true)
    }

    suspend fun disable(addonId: String): Result<Unit> = runCatching {
        addonRepository.setAddonEnabled(addonId, false)
        addonRegistryRepository.setAddonEnabled(addonId, false)
    }

    suspend fun remove(addonId: String): Result<Unit> = runCatching {
        addonRepository.removeAddon(addonId)
        // Removal is recorded in the registry as disabled.
        addonRegistryRepository.setAddonEnabled(addonId, false)
    }
}
