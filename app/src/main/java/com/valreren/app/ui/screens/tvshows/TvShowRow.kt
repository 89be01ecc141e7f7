/*
 * Holds one row of show previews, the catalog it came from, and its loading or error state.
 */
package com.valreren.app.ui.screens.tvshows

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

/**
 * Marked stable so Compose may skip recomposing when an equal row is passed again.
 */
@Stable
data class TvShowRow(
    val id: String,
    val title: String,
    val items: List<MetaPreview>,
    val catalogType: String = "series",
    val catalogId: String = "",
    val source: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)
