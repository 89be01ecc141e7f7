/*
 * Builds a vertically scrolling column whose rows show and edit the subtitle fields of the
 * settings view model's state. Each group renders a fixed list of options. A chip is selected when
 * its stored key equals the matching state field, and tapping it passes that key to the view model
 * setter for that field. The toggle rows flip the current state value rather than using the value
 * the row reports. Selections redraw only when the collected state changes, since nothing is kept
 * locally.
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
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Subtitle customization: language, size, text color, background opacity,
 * sync offset, forced subs, embedded preference, and hash-match.
 */
@Composable
fun SubtitleStyleSettingsScreen(
    viewModel: SettingsViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null,
) {
    // Collection pauses while the lifecycle is below started, and each new state recomposes the
    // column so the highlighted chips follow the stored values.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // When embedded, the outer padding drops to zero so the host layout can set the spacing.
    // Padding is applied after verticalScroll, so it sits inside the scrolled content and scrolls
    // with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(if (embedded) 0.dp else UnifiedTokens.Space.lg),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // ---- Subtitle Language
        val subLangs = listOf("English", "Spanish", "French", "German", "Portuguese", "Original")
        // Only the first chip ("English") gets the caller's focus requester, which gives callers
        // one entry point into the content. Matching uses the exact string, so a stored language
        // outside this list leaves no chip selected.
        subLangs.forEachIndexed { index, lang ->
            val selected = uiState.subtitleLanguage == lang
            SettingsContentChoiceChip(
                label = lang,
                selected = selected,
                onClick = { viewModel.setSubtitleLanguage(lang) },
                modifier = Modifier.fillMaxWidth(),
                focusRequester = if (index == 0) contentFocusRequester else null,
            )
        }

        // ---- Subtitle Size
        listOf(18 to "Small", 24 to "Normal", 32 to "Large", 40 to "Extra Large").forEach { (size, label) ->
            val selected = uiState.subtitleSize == size
            // Sizes are stored as the raw numbers, not the labels. Choosing "Large" stores 32, and
            // a stored 30 would select none of the four chips.
            SettingsContentChoiceChip(
                label = label,
                selected = selected,
                onClick = { viewModel.setSubtitleSize(size) },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // ---- Subtitle Text Color
        listOf(
            "white" to "White",
            "yellow" to "Yellow",
            "cyan" to "Cyan",
            "green" to "Green",
        ).forEach { (colorKey, label) ->
            val selected = uiState.subtitleColor == colorKey
            // The lowercase key is stored and compared, while the label is only displayed. For
            // example, a state of "white" selects the "White" chip.
            SettingsContentChoiceChip(
                label = label,
                selected = selected,
                onClick = { viewModel.setSubtitleColor(colorKey) },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // ---- Subtitle Background Opacity
        listOf(
            "none" to "None",
            "semi" to "Semi-transparent",
            "solid" to "Solid black",
        ).forEach { (value, label) ->
            val selected = uiState.subtitleBgOpacity == value
            // Opacity is held as one of three keys rather than a numeric alpha, and the chip whose
            // key equals subtitleBgOpacity shows as selected.
            SettingsContentChoiceChip(
                label = label,
                selected = selected,
                onClick = { viewModel.setSubtitleBgOpacity(value) },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // ---- Always show subtitles toggle
        SettingsContentToggleRow(
            title = "Always show subtitles",
            icon = Icons.Default.ClosedCaption,
            checked = uiState.subtitleAlwaysShow,
            onCheckedChange = {
                viewModel.setSubtitleAlwaysShow(!uiState.subtitleAlwaysShow)
            },
        )

        // ---- Forced subtitles toggle
        SettingsContentToggleRow(
            title = "Prefer forced subtitles",
            icon = Icons.Default.FormatItalic,
            checked = uiState.subtitleForced,
            onCheckedChange = {
                viewModel.setSubtitleForced(!uiState.subtitleForced)
            },
        )

        // ---- Prefer embedded subtitles toggle
        SettingsContentToggleRow(
            title = "Prefer embedded subtitles",
            icon = Icons.Default.FormatBold,
            checked = uiState.preferEmbeddedSubtitles,
            onCheckedChange = {
                viewModel.setPreferEmbeddedSubtitles(!uiState.preferEmbeddedSubtitles)
            },
        )

        // ---- Prefer hash-matched subtitles toggle
        SettingsContentToggleRow(
            title = "Hash-matched subtitles",
            icon = Icons.Default.FormatColorFill,
            checked = uiState.preferHashMatchedSubtitles,
            onCheckedChange = {
                viewModel.setPreferHashMatchedSubtitles(!uiState.preferHashMatchedSubtitles)
            },
        )

        // ---- Subtitle Sync Offset
        listOf(
            -2000 to "-2.0s",
            -1000 to "-1.0s",
            0 to "0s (default)",
            1000 to "+1.0s",
            2000 to "+2.0s",
        ).forEach { (offset, label) ->
            val selected = uiState.subtitleSyncOffset == offset
            // The labels read the offset as milliseconds: -2000 displays as "-2.0s". Only these
            // five values can be chosen here, and any other stored offset leaves every chip
            // unselected.
            SettingsContentChoiceChip(
                label = label,
                selected = selected,
                onClick = { viewModel.setSubtitleSyncOffset(offset) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
