/*
 * Applies a pending QR change by adding each added URL, then removing each removed URL, then
 * clearing pendingQrChange from the UI state.
 */
package com.valreren.app.ui.screens.addons

import android.util.Log

internal suspend fun AddonsViewModel.applyQrChange(pending: AddonsViewModel.PendingQrChange) {
    // Add failures are not caught here, so one failure stops the remaining steps and leaves the
    // change pending.
    pending.addedUrls.forEach { manifestUrl ->
        addonRepository.addAddon(manifestUrl)
    }
    pending.removedUrls.forEach { manifestUrl ->
        runCatching { addonRepository.removeAddon(manifestUrl) }
            .onFailure { error -> Log.e("AddonsVM", "Failed to remove addon $manifestUrl", error) }
    }
    _uiState.value = _uiState.value.copy(
        pendingQrChange = null,
    )
}
