/*
 * Handles Back on the player screen by undoing one layer of UI per press: open menus, the episode
 * picker and the external-player sheet close first, then the rating prompt and up-next overlay are
 * dismissed, then the TV focus controller may take the press, then visible controls are hidden,
 * and otherwise the screen is popped.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.navigation.NavHostController
import com.valreren.app.player.PlayerUiState
import com.valreren.app.player.PlayerViewModel
import com.valreren.app.ui.focus.TvFocusController

internal class PlayerBackKeyHandler(
    private val viewModel: PlayerViewModel,
    private val tvFocus: TvFocusController,
    private val navController: NavHostController,
    private val uiState: State<PlayerUiState>,
) : (KeyEvent) -> Boolean {
    /**
     * Only key-down Back events get past the first two checks, and each of those is consumed by
     * returning true; every other event returns false.
     */
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key != Key.Back) return false

        // Close open control panels first
        if (uiState.value.moreMenuOpen) { viewModel.toggleMoreMenu(); return true }
        if (uiState.value.subtitleMenuOpen) { viewModel.toggleSubtitleMenu(); return true }
        if (uiState.value.audioMenuOpen) { viewModel.toggleAudioMenu(); return true }
        if (uiState.value.sourceMenuOpen) { viewModel.toggleSourceMenu(); return true }
        if (uiState.value.showEpisodePicker) { viewModel.toggleEpisodePicker(); return true }
        if (uiState.value.externalPlayerSheetOpen) { viewModel.toggleExternalPlayerSheet(); return true }

        // Dismiss overlays
        if (uiState.value.showRatingPrompt) { viewModel.onDismissRatingPrompt(); return true }
        if (uiState.value.showUpNext != null) { viewModel.dismissUpNext(); return true }

        // Give the focus controller a chance to handle back
        if (tvFocus.handleBack()) return true

        // Hide controls first if visible, then exit
        if (uiState.value.controlsVisible) {
            // Hiding the controls uses up this press, so a second Back with the controls hidden
            // pops the screen.
            viewModel.hideControls()
        } else if (uiState.value.error != null) {
            navController.popBackStack()
        } else {
            navController.popBackStack()
        }
        return true
    }
}
