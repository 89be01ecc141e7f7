package com.valreren.app.ui.screens.addons

/**
 * Adds run before removals, each awaited in turn; a URL in both lists ends removed. The pending
 * change clears only after all calls return.
 */
internal suspend fun AddonsViewModel.applyQrChange(pending: AddonsViewModel.PendingQrChange) {
    pending.addedUrls.forEach { manifestUrl ->
        addonRepository.addAddon(manifestUrl)
    }
    pending.removedUrls.forEach { manifestUrl ->
        addonRepository.removeAddon(manifestUrl)
    }
    _uiState.value = _uiState.value.copy(
        pendingQrChange = null,
    )
}
