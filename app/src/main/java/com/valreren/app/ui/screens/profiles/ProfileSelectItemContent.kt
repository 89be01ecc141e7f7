/*
 * Renders the add-profile avatar as the LazyRow item after all profiles, with its own focus
 * requester, directional focus moves, focus bookkeeping and a create action that starts profile
 * creation and opens the creator. The callbacks are remembered against their state holders, so
 * recomposition reuses them.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

import com.valreren.app.domain.model.Profile
import com.valreren.app.ui.theme.UnifiedTokens

/** Content renderer for "Add Profile" entry in profile selection lazyrow. */
@Composable
internal fun LazyItemScope.ProfileSelectItemContent(
    focusRequesters: List<FocusRequester>,
    profiles: List<Profile>,
    focusedColorIndex: MutableState<Int>,
    lastFocusedProfileIndex: MutableState<Int>,
    viewModel: ProfileViewModel,
    showCreator: MutableState<Boolean>,
    guestRequester: FocusRequester,
) {
    // focusRequesters must hold at least profiles.size + 1 entries, because index profiles.size
    // belongs to this item; with 3 profiles it uses the fourth requester.
    val itemModifier = Modifier
        .padding(horizontal = UnifiedTokens.Space.md)
        .focusRequester(focusRequesters[profiles.size]) // Add button remains the LazyRow item after all profiles.

    /** Left goes to the last profile, right and up are blocked, down goes to the guest entry. */
    val spatialModifier: FocusProperties.() -> Unit = remember(focusRequesters, profiles) {
        {
            // With no profiles, lastIndex is -1, so getOrElse falls back to Cancel and pressing
            // left does nothing.
            left = focusRequesters.getOrElse(profiles.lastIndex) { FocusRequester.Cancel }
            right = FocusRequester.Cancel
            up = FocusRequester.Cancel
            down = guestRequester
        }
    }

    val onFocused = remember(focusedColorIndex, lastFocusedProfileIndex, profiles) {
        {
            focusedColorIndex.value = 1
            // Setting this to profiles.size marks this item as last focused, one past the highest
            // profile index.
            lastFocusedProfileIndex.value = profiles.size
        }
    }
    val onCreate = remember(viewModel, showCreator) {
        {
            viewModel.startCreateProfile()
            showCreator.value = true
        }
    }

    AddProfileAvatar(
        onFocused = onFocused,
        onCreate = onCreate,
        modifier = itemModifier.focusProperties(spatialModifier),
    )
}
