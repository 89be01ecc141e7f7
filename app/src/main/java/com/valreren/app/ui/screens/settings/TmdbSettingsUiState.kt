package com.valreren.app.ui.screens.settings

import com.valreren.app.BuildConfig
import com.valreren.app.domain.model.CatalogSource

/**
 * TMDB credentials UI state.
 */
data class TmdbSettingsUiState(
    val apiKeyInput: String = "",
    val savedKeyMasked: String = "",
    val hasActiveKey: Boolean = false,
    val buildConfigConfigured: Boolean = BuildConfig.TMDB_API_KEY.isNotBlank(),
    val statusMessage: String? = null,
    val catalogSource: CatalogSource = CatalogSource.TMDB_NATIVE,
)
