/*
 * Checks the typed PIN through the view model; a match activates the profile, clears the PIN
 * target and calls back, otherwise only the error flag is set.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.runtime.MutableState

import com.valreren.app.domain.model.Profile

/** Verify a PIN and activate the selected profile if it matches. */
internal suspend fun submitPin(
    viewModel: ProfileViewModel,
    profile: Profile,
    onProfileSelected: () -> Unit,
    pinInput: MutableState<String>,
    pinTargetId: MutableState<Int?>,
    pinError: MutableState<Boolean>,
) {
    if (viewModel.verifyPin(profile.id, pinInput.value)) {
        viewModel.setActiveProfile(profile.id)
        // Cleared before the callback so the PIN target no longer points at this profile.
        pinTargetId.value = null
        onProfileSelected()
        return
    }

    pinError.value = true
}
