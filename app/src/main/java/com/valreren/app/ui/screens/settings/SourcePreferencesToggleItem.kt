/*
 * Renders one lazy-list row of three equal-width toggle cards for excluding Dolby Vision, AV1 and
 * low-quality scene tags. Each card's selected flag is read from the shared UI state through the
 * State delegate, and each click calls a view model toggle. The row keeps no state of its own and
 * only reflects what the view model publishes.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valreren.app.ui.theme.UnifiedTokens

internal class SourcePreferencesToggleItem(
    private val viewModel: SourcePreferencesViewModel,
    private val stateDelegate: State<SourcePreferencesUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val state by stateDelegate
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            ToggleCard(
                title = "No Dolby Vision",
                subtitle = "Use when display/player has DV issues",
                selected = state.excludeDolbyVision,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.toggleDolbyVision() },
            )
            ToggleCard(
                title = "No AV1",
                subtitle = "Avoid AV1 on weaker boxes",
                selected = state.excludeAv1,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.toggleAv1() },
            )
            val tags = state.excludedTags
            // Selected when any excluded tag equals CAM or TS, ignoring case; HDCAM alone does not
            // count. For example, ["ts"] gives true and ["HDCAM"] gives false.
            val camEnabled = tags.any { it.equals("CAM", true) || it.equals("TS", true) }
            ToggleCard(
                title = "Block CAM/TS",
                subtitle = "Reject low-quality scene tags",
                selected = camEnabled,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.toggleExcludedTag("CAM", "TS", "HDCAM") },
            )
        }
    }
}
