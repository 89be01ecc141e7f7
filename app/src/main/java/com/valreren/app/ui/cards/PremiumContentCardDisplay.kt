/*
 * Holds everything a content card displays: artwork URLs, text metadata, quality and status flags,
 * watch progress, and switches for which metadata and labels show.
 */
package com.valreren.app.ui.cards

import androidx.compose.runtime.Stable

/**
 * Every field is a val and equality compares all fields, so Compose can skip recomposition when an
 * equal instance arrives. Optional metadata defaults to null, progress to 0, and backdrop
 * expansion to enabled with a delay of 3.
 */
@Stable
data class PremiumContentCardDisplay(
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val name: String = "",
    val type: String? = null,
    val year: String? = null,
    val rating: Float? = null,
    val genre: String? = null,
    val logoUrl: String? = null,
    val description: String? = null,
    val seasonCount: Int? = null,
    val isWatched: Boolean = false,
    val progress: Float = 0f,
    val backdropExpandEnabled: Boolean = true,
    val backdropExpandDelaySeconds: Int = 3,
    val is4K: Boolean = false,
    val isHDR: Boolean = false,
    val isNew: Boolean = false,
    val addonName: String? = null,
    val showFocusMetadata: Boolean = true,
    val showCardLabels: Boolean = true,
    val showExpandedMetadata: Boolean = true,
    val labelSubtitle: String? = null,
)
