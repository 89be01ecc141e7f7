/*
 * Shows the external-player sheet for the current stream; picking a player launches it with the
 * view model's playback URL and then toggles the sheet, while closing only toggles it.
 */
package com.valreren.app.ui.screens.player

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.valreren.app.player.PlayerViewModel

/** External player sheet content. */
internal class ExternalPlayerSheetContent(
    private val context: Context,
    private val viewModel: PlayerViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The URL is fetched again inside onSelectPlayer, so the launch uses whatever the view
        // model returns when the player is picked.
        ExternalPlayerSheet(
            streamUrl = viewModel.currentExternalPlaybackUrl(),
            defaultPlayer = "",
            onSelectPlayer = { playerId ->
                openExternalPlayer(
                    context = context,
                    playerId = playerId,
                    resolvedUrl = viewModel.currentExternalPlaybackUrl(),
                )
                viewModel.toggleExternalPlayerSheet()
            },
            onClose = { viewModel.toggleExternalPlayerSheet() },
        )
    }
}
