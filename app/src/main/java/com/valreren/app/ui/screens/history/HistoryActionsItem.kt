/*
 * Draws the action row of the history screen: a button that asks for confirmation before clearing
 * watch history and, only while Trakt is connected, a button that exports to Trakt. The class
 * holds the screen's UI state, its view model and a shared flag that turns the clear-confirmation
 * on. Each call to invoke reads traktConnected from the state to decide whether the second button
 * is composed. Two remembered focus requesters link the buttons so D-pad left and right move
 * between them.
 */
package com.valreren.app.ui.screens.history

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

internal class HistoryActionsItem(
    private val state: State<HistoryViewModel.HistoryUiState>,
    private val viewModel: HistoryViewModel,
    private val showClearConfirm: androidx.compose.runtime.MutableState<Boolean>,
) {
    /**
     * Being an operator, an instance can be called like a composable function inside a lazy list
     * item.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Both requesters are remembered so they survive recomposition. The Trakt one is made even
        // when its button is absent because the clear button's focus rules refer to it.
        val clearRequester = androidx.compose.runtime.remember { FocusRequester() }
        val traktRequester = androidx.compose.runtime.remember { FocusRequester() }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // Tracked through onFocusChanged and read in containerColor below, so the resting
            // colour follows the current focus.
            var isClearFocused by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
            // Clicking does not clear anything here; it only sets the shared showClearConfirm flag
            // to true for whoever owns that state. Weight 1f lets this button take the whole row
            // when it is alone and half of it beside the Trakt button.
            Surface(
                onClick = { showClearConfirm.value = true },
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(clearRequester)
                    .focusProperties {
                        // Only move right when the Trakt button is shown
                        if (state.value.traktConnected) {
                            right = traktRequester
                        } else {
                            // Cancel blocks the move outright, so pressing right does nothing
                            // instead of sending focus to another focusable element outside the
                            // row.
                            right = FocusRequester.Cancel
                        }
                    }
                    .onFocusChanged { isClearFocused = it.isFocused },
                scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isClearFocused) NuvioTheme.colors.error.copy(alpha = 0.15f) else NuvioTheme.colors.surface,
                    focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.2f),
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.error),
                    ),
                ),
            ) {
                Text(
                    text = "Clear All Watch History",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    style = MaterialTheme.typography.labelLarge,
                    color = NuvioTheme.colors.error,
                )
            }

            // Reading state.value during composition makes the row recompose when traktConnected
            // changes, adding or removing this button.
            if (state.value.traktConnected) {
                // Remembered inside the condition, so this flag is dropped when the button leaves
                // composition and starts at false when it returns.
                var isTraktFocused by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
                // Unlike the clear button, this one acts at once by calling exportToTrakt, with no
                // confirmation step.
                Surface(
                    onClick = { viewModel.exportToTrakt() },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(traktRequester)
                        .focusProperties {
                            // Left always leads back to the clear button. Right is not set, so the
                            // default focus search handles it.
                            left = clearRequester
                        }
                        .onFocusChanged { isTraktFocused = it.isFocused },
                    scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = if (isTraktFocused) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surface,
                        focusedContainerColor = NuvioTheme.colors.accentSoft,
                    ),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(
                            border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.accent),
                        ),
                    ),
                ) {
                    Text(
                        text = "Export And Sync To Trakt",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        style = MaterialTheme.typography.labelLarge,
                        color = NuvioTheme.colors.accent,
                    )
                }
            }
        }
    }
}
