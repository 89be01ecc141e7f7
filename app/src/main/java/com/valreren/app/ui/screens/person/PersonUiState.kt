/*
 * Models the person screen's three states: still loading, a loaded person detail, or an error
 * message to show.
 */
package com.valreren.app.ui.screens.person

import com.valreren.app.data.tmdb.TmdbPersonDetail

// ─── UI State ─────────────────────────────────────────────────────────────────

sealed interface PersonUiState {
    data object Loading : PersonUiState
    data class Success(val person: TmdbPersonDetail) : PersonUiState
    data class Error(val message: String) : PersonUiState
}
