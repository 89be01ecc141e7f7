/*
 * Shows playback preferences as a scrolling column of choice chips and one toggle row, all backed
 * by a settings view model. Values flow from the view model's uiState into each chip's selected
 * flag, and each click calls a matching setter on that view model, so the screen keeps no state of
 * its own beyond scroll position. Speed, quality and resume options are fixed lists, and a chip is
 * selected only when the stored value equals its entry exactly. When embedded, the outer padding
 * is dropped.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun PlaybackSettingsScreen(
    viewModel: SettingsViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // column.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Padding comes after verticalScroll, so it applies inside the scrolled content and scrolls
    // with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(if (embedded) 0.dp else UnifiedTokens.Space.lg),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        horizontalAlignment = Alignment.Start
    ) {
        // Playback Speed
        val speedOptions = listOf(1.0f to "1.0× (Normal)", 1.25f to "1.25×", 1.5f to "1.5×", 2.0f to "2.0×")
        // The Float match is exact: a stored 1.75 would leave no chip selected. Only the 1.0f
        // chip, first in the list, receives the focus requester, so focus enters at the top.
        speedOptions.forEach { (speed, label) ->
            SettingsContentChoiceChip(
                label = label,
                selected = uiState.defaultPlaybackSpeed == speed,
                onClick = { viewModel.setDefaultPlaybackSpeed(speed) },
                modifier = Modifier.fillMaxWidth(),
                firstItemFocusRequester = if (speed == 1.0f) contentFocusRequester else null,
            )
        }

        // The callback ignores the value it is given and sends the negation of the current state.
        SettingsContentToggleRow(
            title = "Auto-play next episode",
            icon = Icons.Default.PlayArrow,
            checked = uiState.enableAutoPlay,
            onCheckedChange = { viewModel.setEnableAutoPlay(!uiState.enableAutoPlay) },
        )

        // Video Quality
        listOf("4K", "1080p", "720p", "480p").forEach { quality ->
            SettingsContentChoiceChip(
                label = quality,
                selected = uiState.preferredQuality == quality,
                onClick = { viewModel.setPreferredQuality(quality) },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // Resume Behavior
        listOf("ask_me" to "Ask every time", "always_resume" to "Always resume", "always_restart" to "Always restart").forEach { (value, label) ->
            SettingsContentChoiceChip(
                label = label,
                selected = uiState.resumeBehavior == value,
                onClick = { viewModel.setResumeBehavior(value) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
