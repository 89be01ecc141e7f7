package com.valreren.app.ui.screens.movies

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

/**
 * Movie catalog row.
 */
@Stable
data class MovieRow(
    val id: String,
    val title: String,
    val items: List<MetaPreview>,
    val catalogType: String = "movie",
    val catalogId: String = "",
    val source: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)
