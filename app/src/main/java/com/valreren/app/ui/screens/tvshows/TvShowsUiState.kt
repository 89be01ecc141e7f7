/*
 * Immutable state for the TV shows screen: rows, hero items, error and source filter, starting as
 * loading with filter "all".
 */
package com.valreren.app.ui.screens.tvshows

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

@Stable
data class TvShowsUiState(
    val rows: List<TvShowRow> = emptyList(),
    val heroItems: List<MetaPreview> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val sourceFilter: String = "all"
)
