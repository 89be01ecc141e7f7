/*
 * For each addon list the repository flow emits, this splits system addons from user-installed
 * ones, sorts both groups by health severity, groups system addons by category, and writes every
 * derived list into the UI state in one copy.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.UnifiedAddonCategory

/**
 * Suspends for as long as the repository flow keeps emitting, and each emission fully replaces the
 * derived lists and sets isLoading to false.
 */
internal suspend fun AddonsViewModel.collectAddons() {
    addonRepository.addons.collect { addons ->
        val systemAddons = addons.filter { it.isSystem }
            .sortedWith(
                compareBy<AddonInstance> { it.health.severity }
                    .thenByDescending { it.priority },
            )
        // Debrid and optional source addons are taken from the system addons only
        val debridAddons = systemAddons.filter {
            it.category == UnifiedAddonCategory.OPTIONAL_DEBRID_ADDONS ||
                it.category == UnifiedAddonCategory.OPTIONAL_SOURCE_ADDONS
        }
        // User addons sort by severity and then by id rather than by priority, so addons with
        // equal severity keep a fixed order.
        val userInstalledAddons = addons.filter {
            !it.isSystem
        }.sortedWith(
            compareBy<AddonInstance> { it.health.severity }
                .thenBy { it.id },
        )
        // Every category except USER_INSTALLED_ADDONS gets a key, so a category with no system
        // addons maps to an empty list.
        val systemCategorized = UnifiedAddonCategory.entries
            .filter { it != UnifiedAddonCategory.USER_INSTALLED_ADDONS }
            .associateWith { category ->
                systemAddons.filter { it.category == category }
                    .sortedWith(
                        compareBy<AddonInstance> { it.health.severity }
                            .thenByDescending { it.priority },
                    )
            }
        // priorityOrder mixes system and user addons, keeping only enabled ones, highest priority
        // first.
        _uiState.value = _uiState.value.copy(
            systemAddons = systemAddons,
            categorizedSystemAddons = systemCategorized,
            userAddons = userInstalledAddons,
            debridAddons = debridAddons,
            isLoading = false,
            priorityOrder = addons.filter { addon -> addon.isEnabled }.sortedByDescending { addon -> addon.priority },
        )
    }
}
