/*
 * Shows three side-by-side sort presets on the settings screen. A card is marked selected when
 * state.sortPreset equals its key string, and clicking it passes that same key to
 * viewModel.setPreset. Selection is read only from state, so a click shows as selected only once
 * state holds the new key.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.valreren.app.ui.theme.UnifiedTokens

/**
 * focusRequester goes only to the first card.
 */
@Composable
private fun PresetCards(
    viewModel: SourcePreferencesViewModel,
    state: SourcePreferencesUiState,
    focusRequester: FocusRequester
) {
    // Weight 1f on each card splits the width into three equal parts, and Top alignment lines
    // cards of different heights up at their top edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.Top
    ) {
        // Each key appears twice and both copies must match; if sortPreset holds any other string,
        // no card shows as selected.
        PresetCard(
            title = "Recommended",
            subtitle = "Fast cached 1080p/4K balance",
            icon = Icons.Default.FilterAlt,
            selected = state.sortPreset == "recommended",
            modifier = Modifier.weight(1f),
            focusRequester = focusRequester,
            onClick = { viewModel.setPreset("recommended") }
        )
        PresetCard(
            title = "Quality First",
            subtitle = "Prefer 4K, HDR, REMUX",
            icon = Icons.Default.HighQuality,
            selected = state.sortPreset == "quality_first",
            modifier = Modifier.weight(1f),
            onClick = { viewModel.setPreset("quality_first") }
        )
        PresetCard(
            title = "Speed First",
            subtitle = "Smaller cached streams",
            icon = Icons.Default.Speed,
            selected = state.sortPreset == "speed_first",
            modifier = Modifier.weight(1f),
            onClick = { viewModel.setPreset("speed_first") }
        )
    }
}
