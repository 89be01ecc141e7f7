package com.valreren.app.ui.components

import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Requests focus on the first option, if there is one, after the default frame delay.
 */
suspend fun focusFirstResolverOption(focusRequesters: List<FocusRequester>) {
    // An empty list does nothing; the delay lets the first card attach before focus is requested.
    focusRequesters.firstOrNull()?.requestFocusAfterFrames()
}
