/*
 * Waits for a remote session to deliver a configured addon URL, installs it through the repository
 * and reports progress or errors in the UI state; success clears every QR-mode field.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.data.addon.cloud.AddonUrlSessionResponse

private suspend fun AddonsViewModel.installAddonFromSession(session: AddonUrlSessionResponse) {
    // Only the completed and cancelled statuses change the UI state; any other status is ignored.
    val pollResult = addonUrlApiClient.pollForCompletion(
        code = session.code,
        onStatusChange = { status ->
            when (status.status) {
                "completed" -> _uiState.value = _uiState.value.copy(addonUrlQrStatusText = "URL received! Installing…")
                "cancelled" -> _uiState.value = _uiState.value.copy(addonUrlQrError = "Session was cancelled")
            }
        },
    )
    // A polling failure clears the status text and returns before any install attempt.
    pollResult.onFailure { error ->
        _uiState.value = _uiState.value.copy(
            addonUrlQrError = error.message ?: "Polling failed",
            addonUrlQrStatusText = null,
        )
        return
    }
    // A completed poll without a configured URL returns without changing the UI state.
    val configuredUrl = pollResult.getOrThrow().configuredUrl ?: return
    addonRepository.addAddon(configuredUrl).fold(
        onSuccess = {
            _uiState.value = _uiState.value.copy(
                isQrModeActive = false,
                qrCodeBitmap = null,
                serverUrl = null,
                addonUrlQrError = null,
                addonUrlQrStatusText = null,
            )
        },
        onFailure = { error ->
            _uiState.value = _uiState.value.copy(
                addonUrlQrError = error.message ?: "Failed to install addon",
                addonUrlQrStatusText = null,
            )
        },
    )
}
