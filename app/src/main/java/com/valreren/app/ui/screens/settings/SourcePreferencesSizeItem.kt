/*
 * Renders one lazy-list item: a full-width row of three equal-width size-cap cards, Auto, 20 GB
 * and 50 GB. Each card gets the current maxSizeGb from the shared UI state and sends clicks to the
 * view model through setSizeCap, so the shown selection follows the state. The row is a focus
 * group whose entry is routed to Auto.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import com.valreren.app.ui.theme.UnifiedTokens

internal class SourcePreferencesSizeItem(
    private val viewModel: SourcePreferencesViewModel,
    private val stateDelegate: State<SourcePreferencesUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val state by stateDelegate
        // remember keeps one FocusRequester across recompositions, so the onEnter redirect and the
        // Auto card's modifier refer to the same instance.
        val autoRequester = remember { FocusRequester() }
        // Focus coming down from the full-width card above lands on Auto, not the middle card:
        // Left belongs to the settings rail, so no other card leads back to Auto.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .focusProperties { onEnter = { autoRequester.requestFocus() } }
                .focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // Null stands for Auto both in the card's value and in the cap sent to setSizeCap.
            SizeCard(
                title = "Auto",
                value = null,
                selectedValue = state.maxSizeGb,
                modifier = Modifier.weight(1f).focusRequester(autoRequester),
                onClick = { viewModel.setSizeCap(null) },
            )
            SizeCard(
                title = "20 GB",
                value = 20.0,
                selectedValue = state.maxSizeGb,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.setSizeCap(20.0) },
            )
            SizeCard(
                title = "50 GB",
                value = 50.0,
                selectedValue = state.maxSizeGb,
                modifier = Modifier.weight(1f),
                onClick = { viewModel.setSizeCap(50.0) },
            )
        }
    }
}
