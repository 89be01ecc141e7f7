package com.valreren.app.ui.focus.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.util.requestFocusAfterFrames

/** Requests focus on [requester] after a few frames whenever [enabled] becomes true. */
@Composable
fun RequestFocusAfterFramesEffect(requester: FocusRequester, enabled: Boolean = true) {
    // Keyed on enabled alone, so a new requester with unchanged enabled does not restart the
    // effect or request focus.
    LaunchedEffect(enabled) {
        // Turning enabled false cancels a pending request.
        if (enabled) requester.requestFocusAfterFrames()
    }
}
