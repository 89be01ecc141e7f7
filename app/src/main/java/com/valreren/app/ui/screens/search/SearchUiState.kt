/*
 * Immutable snapshot of the search screen, annotated @Stable so Compose may skip recomposing when
 * an equal state is passed.
 */
package com.valreren.app.ui.screens.search

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

/**
 * The defaults describe a fresh screen: empty query and lists, the ALL tab, keyboard shown, no
 * error.
 */
@Stable
data class SearchUiState(
    val query: String = "",
    val results: List<MetaPreview> = emptyList(),
    val trendingItems: List<MetaPreview> = emptyList(),
    val isLoading: Boolean = false,
    val activeTab: SearchTab = SearchTab.ALL,
    val recentSearches: List<String> = emptyList(),
    val filters: SearchFilters = SearchFilters(),
    val showFilters: Boolean = false,
    val showKeyboard: Boolean = true,
    val isShifted: Boolean = false,
    val errorMessage: String? = null,
)
