/*
 * Scrolls to the state's saved offset, and skips the call when that offset is zero or negative.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.ScrollState

internal suspend fun restoreSavedScrollPosition(
    state: DetailsUiState,
    scrollState: ScrollState
) {
    if (state.savedScrollPosition > 0) {
        scrollState.scrollTo(state.savedScrollPosition)
    }
}
