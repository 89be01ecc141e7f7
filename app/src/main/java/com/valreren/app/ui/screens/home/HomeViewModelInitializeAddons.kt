/*
 * Initializes the addon repository only when its addon list is empty.
 */
package com.valreren.app.ui.screens.home

internal suspend fun HomeViewModel.initializeAddonsIfEmpty() {
    if (addonRepository.addons.value.isEmpty()) {
        addonRepository.initialize()
    }
}
