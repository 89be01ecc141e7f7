package com.valreren.app.ui.screens.addons

import androidx.compose.runtime.Immutable

/** The home catalog order list: one item per catalog in its effective order. */
@Immutable
data class CatalogOrderUiState(
    val isLoading: Boolean = true,
    val items: List<CatalogOrderItem> = emptyList(),
    val followAddonsOrder: Boolean = false,
)

/** One catalog row of the order list, with whether it may move up or down. */
@Immutable
data class CatalogOrderItem(
    val key: String,
    val disableKey: String,
    val catalogName: String,
    val addonName: String,
    val type: String,
    val isDisabled: Boolean,
    val canMoveUp: Boolean,
    val canMoveDown: Boolean,
)
