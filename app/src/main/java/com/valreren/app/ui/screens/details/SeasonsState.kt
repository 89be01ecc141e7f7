package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.MetaVideo

/**
 * Immutable state for the seasons/episodes section.
 */
@Stable
data class SeasonsState(
    val seasons: List<MetaItem> = emptyList(),
    val episodes: List<MetaVideo> = emptyList(),
    val activeSeason: Int = 1,
)
