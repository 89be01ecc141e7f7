package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.JustWatchOffer

/**
 * Immutable state for the JustWatch section.
 */
@Stable
data class JustWatchState(
    val offers: List<JustWatchOffer> = emptyList(),
)
