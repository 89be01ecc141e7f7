/*
 * Picks the screen to open at launch from the active profile id, whether a profile was ever
 * selected, and the stored profiles, and exposes the choice as a state that starts at Loading.
 */
package com.valreren.app.ui.screens.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.local.dao.ProfileDao
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class LaunchViewModel @Inject constructor(
    profileManager: ProfileManager,
    profileDao: ProfileDao,
) : ViewModel() {

    /**
     * Each source falls back to a default on error (0, false, empty list), and any of these leads
     * to ProfileSelect. Loading stays until all three sources have emitted.
     */
    val launchTarget: StateFlow<LaunchTarget> = combine(
        profileManager.activeProfileId.catch { emit(0) },
        profileManager.hasEverSelectedProfile.catch { emit(false) },
        profileDao.observeAll().catch { emit(emptyList()) },
    ) { activeProfileId, hasEverSelectedProfile, profiles ->
        val activeProfileExists = profiles.any { it.id == activeProfileId }
        // Home needs all three conditions. For example, active id 3 with stored ids [1, 2] gives
        // ProfileSelect because that profile no longer exists.
        if (hasEverSelectedProfile && activeProfileId > 0 && activeProfileExists) {
            LaunchTarget.Home
        } else {
            LaunchTarget.ProfileSelect
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = LaunchTarget.Loading,
    )
}
