package com.valreren.app.ui.util

import android.util.Log
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

private const val TAG = "FocusRestore"

/**
 * Waits the given number of frames, then requests focus for this [FocusRequester].
 * Makes up to four attempts, waiting one frame between attempts, so the target has a better
 * chance of being attached to the composition tree.
 */
suspend fun FocusRequester.requestFocusAfterFrames(frames: Int = 2) {
    // Negative frame counts are clamped to zero, so focus is requested immediately instead of
    // repeat throwing or skipping the wait.
    repeat(frames.coerceAtLeast(0)) {
        withFrameNanos { }
    }
    val maxAttempts = 4
    repeat(maxAttempts) { attempt ->
        if (tryRequestFocusSafely()) {
            Log.d(TAG, "requestFocusAfterFrames: success on attempt ${attempt + 1}")
            return
        }
        // No frame is awaited after the last attempt, so a failure logs without an extra frame of
        // delay; four attempts span at most three waits.
        if (attempt < maxAttempts - 1) {
            withFrameNanos { }
        }
    }
    Log.w(TAG, "requestFocusAfterFrames: failed after $maxAttempts attempts; composable may not be in composition tree")
}

/**
 * Attempts to request focus; returns false if the request throws, e.g. when the requester is
 * not attached to a composable.
 */
fun FocusRequester.tryRequestFocusSafely(): Boolean = try {
    // Returns true only when requestFocus does not throw.
    requestFocus()
    true
} catch (e: Throwable) {
    // Any failure is reported as "not focused" so the caller can retry later
    false
}

/** [FocusRequester.requestFocusAfterFrames] for callers that pass the requester as an argument. */
@JvmName("requestFocusAfterFramesOf")
suspend fun requestFocusAfterFrames(requester: FocusRequester, frames: Int = 2) =
    requester.requestFocusAfterFrames(frames)

/** [FocusRequester.tryRequestFocusSafely] for callers that pass the requester as an argument. */
@JvmName("tryRequestFocusSafelyOf")
fun tryRequestFocusSafely(requester: FocusRequester): Boolean = requester.tryRequestFocusSafely()
