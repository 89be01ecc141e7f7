/*
 * Immutable snapshot of the movies screen, starting in loading state with no rows, hero items or
 * error.
 */
package com.valreren.app.ui.screens.movies

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

/**
 * Default instance means loading, unfiltered, before any data arrives.
 */
@Stable
data class MoviesUiState(
    val rows: List<MovieRow> = emptyList(), val heroItems: List<MetaPreview> = emptyList(),
    val isLoading: Boolean = true, val error: String? = null, val sourceFilter: String = "all"
)
