/*
 * Holds one immutable snapshot of everything the home screen draws: priority and catalogue rows,
 * hero items and their trailer URLs, loading and error flags, preview settings and saved scroll
 * positions. As a data class, it is changed by copying with new values, and equality compares
 * every field.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview

@Stable
data class HomeUiState(
    /** Rows from priority catalogues. */
    val priorityRows: List<HomeRow> = emptyList(),
    /** Rows for the main home feed. */
    val catalogRows: List<RowLoadResult> = emptyList(),
    /** Items shown in the hero section at the top of Home. */
    val heroItems: List<MetaPreview> = emptyList(),
    val heroIndex: Int = 0,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    /**
     * Set true when no browseable catalogues are available. Kept separate
     * from [errorMessage].
     */
    val catalogsUnavailable: Boolean = false,
    val autoplayPreviews: Boolean = true,
    /** Seconds before trailer preview autoplay starts. */
    val trailerPreviewDelaySeconds: Int = 3,
    val profileId: Int = 1,
    /** Non-null when a See All view has been requested. */
    val seeAllRequest: HomeViewModel.SeeAllRequest? = null,
    /** Saved vertical scroll position so Home can restore it. */
    val savedScrollPosition: Int = 0,
    /** Saved horizontal scroll positions per row, keyed by row. */
    val rowScrollPositions: Map<String, Int> = emptyMap(),
    /** Trailer URLs for the hero item. */
    val heroTrailerNativeUrl: String? = null,
    val heroTrailerAudioUrl: String? = null,
    /** Which source the home feed is restricted to; defaults to "all". */
    val homeSourceFilter: String = "all"
)
