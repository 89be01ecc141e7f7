package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.CacheBadge

/**
 * Immutable state for the hero section.
 */
@Stable
data class HeroState(
    val backgroundUrl: String? = null,
    val posterUrl: String? = null,
    val title: String = "",
    val metadataLine: String = "",
    val genres: List<String> = emptyList(),
    val cacheBadge: CacheBadge? = null,
    val playButtonLabel: String = "▶ Play",
    val isInWatchlist: Boolean = false,
    val hasTrailer: Boolean = false,
    val trailerUrl: String? = null,
    val hasStreams: Boolean = false,
    val runtime: String? = null,
    val starRating: String? = null,
    val releaseYear: Int? = null,
    val collectionName: String? = null,
)
