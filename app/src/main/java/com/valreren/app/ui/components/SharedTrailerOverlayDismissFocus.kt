/*
 * Suspends until the shared requestFocusAfterFrames helper finishes with the given FocusRequester.
 */
package com.valreren.app.ui.components

import androidx.compose.ui.focus.FocusRequester

import com.valreren.app.ui.util.requestFocusAfterFrames

internal suspend fun restoreDismissFocus(requester: FocusRequester) {
    requester.requestFocusAfterFrames()
}
