/*
 * Holds the catalog manager screen state: a loading flag, optional error text, catalogs grouped by
 * category, overrides keyed by catalog id, and source health; defaults describe the initial
 * loading state.
 */
package com.valreren.app.ui.screens.catalog

import com.valreren.app.data.catalog.CatalogDefinition
import com.valreren.app.data.catalog.CatalogOverride
import com.valreren.app.data.catalog.SourceHealth

data class CatalogManagerUiState(
    val isLoading:          Boolean = true,
    val error:              String? = null,
    val catalogsByCategory: Map<String, List<CatalogDefinition>> = emptyMap(),
    val overrides:          Map<String, CatalogOverride>  = emptyMap(),
    val health:             List<SourceHealth>            = emptyList()
)
