package com.valreren.app.ui.screens.settings

import com.valreren.app.domain.model.AppTheme
import com.valreren.app.ui.screens.settings.SettingsViewModel.SettingsUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// ---------------------------------------------------------------------------
// Settings Screen
// ---------------------------------------------------------------------------

// Combines the individual preference flows into one SettingsUiState, falling back
// to defaults for any value that is missing or of the wrong type.
class SettingsUiStateFlow(
    private val flows: Array<Flow<Any?>>
) : Flow<SettingsUiState> {
    /**
     * Each collector starts its own combine, which collects every source flow again.
     */
    override suspend fun collect(collector: FlowCollector<SettingsUiState>) {
        // Values are read by position, so the array order must match the indices below, and it
        // needs at least 27 flows or building the state throws an index error. Nothing is emitted
        // until every flow has produced a first value.
        combine(*flows) { values ->
            SettingsUiState(
                theme = try {
                    // Stored names are uppercased before lookup, so "ocean" resolves to OCEAN. A
                    // null or non-String value also takes the "ocean" path.
                    AppTheme.valueOf((values[0] as? String ?: "ocean").uppercase())
                } catch (e: IllegalArgumentException) {
                    // valueOf throws for any name with no matching constant, such as a removed
                    // theme, so an unknown stored theme shows as OCEAN instead of failing the
                    // flow.
                    AppTheme.OCEAN
                },
                accentColor = values[1] as? String ?: "cobalt_blue",
                posterStyle = values[2] as? String ?: "poster",
                showBadges = values[3] as? Boolean ?: false,
                maxItemsPerRow = values[4] as? Int ?: 500,

                playbackSpeed = values[5] as? Float ?: 1.0f,
                autoPlay = values[6] as? Boolean ?: true,
                maxQuality = values[7] as? String ?: "1080p",
                downloadPolicy = values[8] as? String ?: "ask_me",
                preferredLanguage = values[9] as? String ?: "English",

                subtitleSize = values[10] as? Int ?: 24,
                subtitleColor = values[11] as? String ?: "white",
                subtitleBackground = values[12] as? String ?: "semi",
                subtitleBold = values[13] as? Boolean ?: false,
                subtitleOutline = values[14] as? Boolean ?: true,
                subtitleShadow = values[15] as? Boolean ?: true,
                subtitleItalic = values[16] as? Boolean ?: true,

                metadataCacheSizeMb = values[17] as? Int ?: 0,
                playerSeekButtonsStyle = values[18] as? String ?: "show_button",
                timelineScrubberStyle = values[19] as? String ?: "show_button",
                skipIntroEnabled = values[20] as? Boolean ?: false,
                skipIntroSeconds = values[21] as? Int ?: 10,
                autoPlayNextEpisode = values[22] as? Boolean ?: true,
                streamRetryCount = values[23] as? Int ?: 3,

                librarySortOrder = values[24] as? String ?: "Original",
                showSubtitlesOnHeroes = values[25] as? Boolean ?: true,
                homeLayout = values[26] as? String ?: "CLASSIC",
                isSaving = false
            )
        }.collect(collector)
    }
}
