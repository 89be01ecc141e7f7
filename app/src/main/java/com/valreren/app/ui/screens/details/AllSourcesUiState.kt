/*
 * Holds the all-sources screen state: the ranked streams, a loading flag beside a load state, and
 * an optional error, with defaults that describe a load still in progress.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.domain.model.SourceLoadState

@Stable
data class AllSourcesUiState(
    val rankedStreams: List<SourceRanker.RankedStream> = emptyList(),
    val isLoading: Boolean = true,
    val loadState: SourceLoadState = SourceLoadState.LOADING,
    val error: String? = null,
)
