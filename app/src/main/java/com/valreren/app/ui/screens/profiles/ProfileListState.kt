/*
 * Immutable state for a list of profiles, with the active profile's id and a loading flag that
 * starts true.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.Profile

@Stable
data class ProfileListState(
    val profiles: List<Profile> = emptyList(),
    val activeProfileId: Int = 1,
    val isLoading: Boolean = true
)
