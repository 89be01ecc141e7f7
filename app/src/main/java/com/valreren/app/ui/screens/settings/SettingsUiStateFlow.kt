/*
 * Turns an ordered array of preference flows into one stream of SettingsUiState for the settings
 * screen, reading each value by its position and using a fixed default wherever a value is null or
 * of an unexpected type. Every emitted state has isLoading set to false.
 */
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
     * Each collection starts a fresh combine over the same flows. Nothing is emitted until every
     * flow has produced at least one value. After that, a change in any single flow re-emits a
     * whole new state.
     */
    override suspend fun collect(collector: FlowCollector<SettingsUiState>) {
        // The values array follows the order of flows, so flows needs at least 27 entries in the
        // order read below, or the index lookups throw.
        combine(*flows) { values ->
            SettingsUiState(
                theme = try {
                    // A stored "ocean" becomes "OCEAN" here before the enum lookup. A null or
                    // non-String value falls back to "ocean", which yields OCEAN the same way.
                    AppTheme.valueOf((values[0] as? String ?: "ocean").uppercase())
                } catch (e: IllegalArgumentException) {
                    // A string that names no AppTheme constant makes valueOf throw, so it is
                    // caught and mapped to OCEAN instead of ending the flow.
                    AppTheme.OCEAN
                },
                accentColorName = values[1] as? String ?: "cobalt_blue",
                posterShape = values[2] as? String ?: "poster",
                colorBlindMode = values[3] as? Boolean ?: false,
                maxCacheSize = values[4] as? Int ?: 500,

                defaultPlaybackSpeed = values[5] as? Float ?: 1.0f,
                enableAutoPlay = values[6] as? Boolean ?: true,
                preferredQuality = values[7] as? String ?: "1080p",
                resumeBehavior = values[8] as? String ?: "ask_me",
                subtitleLanguage = values[9] as? String ?: "English",

                subtitleSize = values[10] as? Int ?: 24,
                subtitleColor = values[11] as? String ?: "white",
                subtitleBgOpacity = values[12] as? String ?: "semi",
                subtitleAlwaysShow = values[13] as? Boolean ?: false,
                subtitleForced = values[14] as? Boolean ?: true,
                preferEmbeddedSubtitles = values[15] as? Boolean ?: true,
                preferHashMatchedSubtitles = values[16] as? Boolean ?: true,

                subtitleSyncOffset = values[17] as? Int ?: 0,
                skipIntroMode = values[18] as? String ?: "show_button",
                skipRecapMode = values[19] as? String ?: "show_button",
                skipCredits = values[20] as? Boolean ?: false,
                nextEpisodeCountdown = values[21] as? Int ?: 10,
                autoplayPreviews = values[22] as? Boolean ?: true,
                trailerPreviewDelaySeconds = values[23] as? Int ?: 3,

                audioLanguage = values[24] as? String ?: "Original",
                autoFallbackOnFailure = values[25] as? Boolean ?: true,
                navigationStyle = values[26] as? String ?: "CLASSIC",
                isLoading = false
            )
        }.collect(collector)
    }
}
