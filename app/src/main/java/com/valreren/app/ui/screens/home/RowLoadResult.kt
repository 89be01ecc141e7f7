/*
 * Holds a home row with its loading flag and an error message for retry.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.HomeRow

@Stable
data class RowLoadResult(
    val row: HomeRow,
    val isLoading: Boolean = false,
    val error: String? = null,
)
