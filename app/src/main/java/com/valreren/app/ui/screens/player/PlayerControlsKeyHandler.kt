package com.valreren.app.ui.screens.player

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent
import com.valreren.app.player.PlayerUiState
import com.valreren.app.player.PlayerViewModel

/**
 * Key handler for the player screen; returning true consumes the event, false lets it reach other
 * handlers.
 */
internal class PlayerControlsKeyHandler(
    private val viewModel: PlayerViewModel,
    private val uiState: State<PlayerUiState>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // When control panels are open (menus, track picker, etc.), let all
        // key events pass through to their respective handlers.
        val hasOpenPanel = uiState.value.subtitleMenuOpen ||
            uiState.value.audioMenuOpen ||
            uiState.value.sourceMenuOpen ||
            uiState.value.moreMenuOpen ||
            uiState.value.externalPlayerSheetOpen
        if (hasOpenPanel) return false
        // Only key-down is acted on, so a single press triggers one action rather than one per
        // down and up event.
        if (event.nativeKeyEvent.action != AndroidKeyEvent.ACTION_DOWN) return false
        // While the controls overlay is visible its buttons take the keys (the D-pad moves along
        // them), so every key passes through.
        if (uiState.value.controlsVisible) return false
        // With controls hidden, only these keys act; any other key returns false and passes
        // through.
        return when (event.nativeKeyEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                viewModel.toggleControls(); true
            }
            AndroidKeyEvent.KEYCODE_DPAD_CENTER,
            AndroidKeyEvent.KEYCODE_ENTER,
            AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            AndroidKeyEvent.KEYCODE_NUMPAD_ENTER,
            -> {
                viewModel.togglePlayPause()
                // After toggling, the controls are shown so the user sees the new play or pause
                // state.
                viewModel.showControlsTemporarily()
                true
            }
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> { viewModel.seekBackward(); true }
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> { viewModel.seekForward(); true }
            else -> false
        }
    }
}
