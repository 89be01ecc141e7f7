/*
 * Runs the profile picker as one composable with three views: the profile creator, the PIN prompt
 * and the row of avatars. Remembered state picks the view, checked in that order. Clicking an
 * avatar asks the view model whether a PIN is needed, then either opens the prompt by setting the
 * target id or activates the profile and calls onProfileSelected. Focus requesters are indexed by
 * row position, with the last slot for the add entry. The last focused index is kept so focus can
 * return there after loading or after the profile count changes.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Button
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.Profile
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames
import kotlinx.coroutines.launch

/**
 * "Who's watching?": one entry per stored profile plus the add entry. A profile with a PIN opens
 * the PIN prompt first; the others become active at once and [onProfileSelected] runs.
 */
@Composable
fun ProfileSelectScreen(
    onProfileSelected: () -> Unit,
    navController: NavHostController,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below started and
    // resumes when it returns.
    val listState by viewModel.profileListState.collectAsStateWithLifecycle()
    val profiles = listState.profiles
    val scope = rememberCoroutineScope()
    // One requester per profile plus one for the add entry that follows them
    val focusRequesters = remember(profiles.size) { List(profiles.size + 1) { FocusRequester() } }
    // All these holders are remembered before the early returns below, so they keep their values
    // while the creator or the PIN prompt replaces the row. focusedColorIndex is only handed down
    // to the add entry's content.
    val focusedColorIndex = remember { mutableStateOf(0) }
    val lastFocusedProfileIndex = remember { mutableStateOf(0) }
    val showCreator = remember { mutableStateOf(false) }
    // A non-null id opens the PIN prompt for that profile; null shows the avatar row.
    val pinTargetId = remember { mutableStateOf<Int?>(null) }
    val pinInput = remember { mutableStateOf("") }
    val pinError = remember { mutableStateOf(false) }

    // The creator takes the whole screen and shares this view model. Its back action clears the
    // flag, which brings the row back.
    if (showCreator.value) {
        ProfileCreateScreen(onNavigateBack = { showCreator.value = false }, viewModel = viewModel)
        return
    }

    // The target is matched by id against the current list. If that profile disappears, pinProfile
    // becomes null, the prompt closes by itself and the row shows again.
    val pinProfile = profiles.firstOrNull { it.id == pinTargetId.value }
    if (pinProfile != null) {
        // Typing clears the error, so the message lasts only until the next edit. Submit launches
        // submitPin with the state holders themselves rather than their values, so it can change
        // input, target and error after the check. Cancel clears only the target; the typed input
        // is reset the next time an avatar opens the prompt.
        ProfilePinPrompt(
            profile = pinProfile,
            pinInput = pinInput.value,
            pinError = pinError.value,
            onPinChange = { pinInput.value = it; pinError.value = false },
            onSubmit = {
                scope.launch { submitPin(viewModel, pinProfile, onProfileSelected, pinInput, pinTargetId, pinError) }
            },
            onCancel = { pinTargetId.value = null },
        )
        return
    }

    // Focus returns to the last focused entry once the list is laid out
    LaunchedEffect(listState.isLoading, profiles.size) {
        // The effect restarts when either key changes. No focus is requested while the list is
        // still loading.
        if (!listState.isLoading) {
            // coerceIn keeps a stale index in range. With index 5 remembered and only 2 profiles
            // now, index 2 is used, which is the add entry. With 0 profiles, index 0 is the add
            // entry's requester.
            focusRequesters[lastFocusedProfileIndex.value.coerceIn(0, profiles.size)].requestFocusAfterFrames()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(NuvioTheme.colors.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Who's watching?",
            style = MaterialTheme.typography.headlineLarge,
            color = NuvioTheme.colors.textPrimary,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xxl))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)) {
            // The key lambda handed to ProfileItemKey maps an item to its profile id, while each
            // avatar still takes its focus requester by position.
            items(
                count = profiles.size,
                key = ProfileItemKey({ _, profile -> profile.id }, profiles),
                contentType = ProfileItemContentType(profiles),
            ) { index ->
                val profile = profiles[index]
                // Focusing an avatar records its index for the focus restore above.
                ProfileAvatar(
                    profile = profile,
                    onClick = {
                        scope.launch {
                            // The PIN check runs inside the launched coroutine, after the click
                            // handler has already returned.
                            if (viewModel.requiresPin(profile.id)) {
                                // Input and error are reset before the target is set, so the
                                // prompt always opens empty and without the error message.
                                pinInput.value = ""
                                pinError.value = false
                                pinTargetId.value = profile.id
                            } else {
                                // Without a PIN, the profile is made active first and
                                // onProfileSelected runs only after that.
                                viewModel.setActiveProfile(profile.id)
                                onProfileSelected()
                            }
                        }
                    },
                    onFocused = { lastFocusedProfileIndex.value = index },
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md).focusRequester(focusRequesters[index]),
                )
            }
            // A string key cannot collide with the integer profile ids used as keys for the
            // avatars.
            item(key = "add-profile") {
                // Receives the shared holders themselves, including showCreator and
                // lastFocusedProfileIndex, rather than callbacks.
                ProfileSelectItemContent(
                    focusRequesters = focusRequesters,
                    profiles = profiles,
                    focusedColorIndex = focusedColorIndex,
                    lastFocusedProfileIndex = lastFocusedProfileIndex,
                    viewModel = viewModel,
                    showCreator = showCreator,
                    // No entry sits below the row, so down stays put
                    guestRequester = FocusRequester.Cancel,
                )
            }
        }
    }
}

/** A round avatar with the profile's name below; kids profiles are labelled. */
@Composable
private fun ProfileAvatar(
    profile: Profile,
    onClick: () -> Unit,
    onFocused: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        onClick = onClick,
        modifier = modifier.onFocusChanged { if (it.isFocused) onFocused() },
        shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surfaceHigh,
            focusedContainerColor = NuvioTheme.colors.accentSoft,
        ),
    ) {
        // The Kids caption is passed only for kids profiles; every other profile shows just its
        // symbol and name.
        AvatarLabel(symbol = profile.avatar, label = profile.name, caption = if (profile.isKidsProfile) "Kids" else null)
    }
}

/** The add entry: a "+" avatar that opens the profile creator. */
@Composable
internal fun AddProfileAvatar(
    onFocused: () -> Unit,
    onCreate: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Uses the same surface, shape and colours as ProfileAvatar, so the add entry looks and
    // focuses like a profile.
    Surface(
        onClick = onCreate,
        modifier = modifier.onFocusChanged { if (it.isFocused) onFocused() },
        shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surfaceHigh,
            focusedContainerColor = NuvioTheme.colors.accentSoft,
        ),
    ) {
        AvatarLabel(symbol = "+", label = "Add Profile", caption = null)
    }
}

/**
 * The symbol sits in a fixed 96dp square, so every avatar has the same size whatever the glyph.
 * The caption line is left out when null, which makes kids avatars one line taller.
 */
@Composable
private fun AvatarLabel(symbol: String, label: String, caption: String?) {
    Column(
        modifier = Modifier.padding(UnifiedTokens.Space.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(modifier = Modifier.size(96.dp), contentAlignment = Alignment.Center) {
            Text(text = symbol, fontSize = 48.sp, color = NuvioTheme.colors.textPrimary)
        }
        Text(text = label, color = NuvioTheme.colors.textPrimary, style = MaterialTheme.typography.titleMedium)
        if (caption != null) {
            Text(text = caption, color = NuvioTheme.colors.textSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Asks for the PIN of [profile]; a wrong PIN keeps the prompt open with the error shown. */
@Composable
private fun ProfilePinPrompt(
    profile: Profile,
    pinInput: String,
    pinError: Boolean,
    onPinChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
) {
    // Holds no state of its own: input and error come from the caller, and every change goes out
    // through the callbacks.
    Column(
        modifier = Modifier.fillMaxSize().background(NuvioTheme.colors.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Enter PIN for ${profile.name}",
            style = MaterialTheme.typography.headlineSmall,
            color = NuvioTheme.colors.textPrimary,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        PinDigitInput(value = pinInput, onValueChange = onPinChange, label = "PIN", modifier = Modifier.width(200.dp))
        // The error line exists only while pinError is true.
        if (pinError) {
            Text(text = "Incorrect PIN", color = NuvioTheme.colors.error, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)) {
            Button(onClick = onSubmit) { Text("Unlock") }
            Button(onClick = onCancel) { Text("Cancel") }
        }
    }
}
