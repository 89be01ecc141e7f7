/*
 * Requests focus on the play requester through requestFocusAfterFrames, but skips the request
 * entirely while a trailer is playing.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.util.requestFocusAfterFrames

internal suspend fun requestPlayFocusUnlessTrailerPlaying(
    isTrailerPlaying: Boolean,
    playRequester: FocusRequester
) {
    if (!isTrailerPlaying) playRequester.requestFocusAfterFrames()
}
