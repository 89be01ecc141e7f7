/*
 * Asks the repository to refresh one addon, passing only its id.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.domain.model.AddonInstance

internal suspend fun AddonsViewModel.refreshSingleAddon(addon: AddonInstance) {
    addonRepository.refreshAddon(addon.id)
}
