package com.valreren.app.ui.screens.settings

import androidx.compose.runtime.Stable

/**
 * State class for AIOStreams configuration.
 */
@Stable
data class AIOStreamsConfigState(
    val scraperToggles: List<ConfigToggle> = emptyList(),
    val filterToggles: List<ConfigToggle> = emptyList(),
    val preferenceToggles: List<ConfigToggle> = emptyList(),
    val isLoading: Boolean = true,
)
