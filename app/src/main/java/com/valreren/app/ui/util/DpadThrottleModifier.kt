package com.valreren.app.ui.util

import android.os.SystemClock
import android.view.KeyEvent
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager

val LocalFastHorizontalNavigationEnabled = compositionLocalOf { false }

/**
 * Throttles repeated DPAD key events so held directional buttons never move
 * focus faster than [horizontalGateMs] / [verticalGateMs] milliseconds apart
 * (48 ms horizontally when [LocalFastHorizontalNavigationEnabled] is set).
 *
 * First key-down is always processed immediately. When the user holds a key,
 * Android sends ACTION_DOWN with increasing repeatCount — this modifier
 * consumes repeats that arrive too soon and moves focus itself otherwise.
 * Key-up events are never consumed.
 */
fun Modifier.dpadRepeatThrottle(
    horizontalGateMs: Long = 80L,
    verticalGateMs: Long = 112L,
): Modifier = composed {
    val focusManager = LocalFocusManager.current
    val fastHorizontalNavigationEnabled = LocalFastHorizontalNavigationEnabled.current
    // Single-element array held across recompositions, so the lambda can update the last move time
    // without triggering recomposition.
    val lastRepeatTime = remember { longArrayOf(0L) }
    val onKey: (androidx.compose.ui.input.key.KeyEvent) -> Boolean = remember(
        verticalGateMs,
        fastHorizontalNavigationEnabled,
        horizontalGateMs,
        lastRepeatTime,
        focusManager,
    ) {
        { keyEvent: androidx.compose.ui.input.key.KeyEvent ->
            val nativeEvent = keyEvent.nativeKeyEvent
            // First presses, key-ups and other keys return false untouched; only held-key repeats
            // of the four arrows are throttled.
            if (nativeEvent.action != KeyEvent.ACTION_DOWN ||
                nativeEvent.repeatCount <= 0 ||
                nativeEvent.keyCode !in setOf(
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                )
            ) {
                false
            } else {
                val isVerticalNavigation = nativeEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    nativeEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP
                val gateMs = when {
                    isVerticalNavigation -> verticalGateMs
                    // Fast mode overrides the horizontalGateMs argument; vertical keys always use
                    // verticalGateMs.
                    fastHorizontalNavigationEnabled -> 48L
                    else -> horizontalGateMs
                }
                val now = SystemClock.uptimeMillis()
                // One timestamp is shared by all directions, so a repeat soon after any other
                // direction's move is also dropped. Example: gate 80, last move at 1000, repeat at
                // 1050 is consumed; at 1080 focus moves.
                if (now - lastRepeatTime[0] < gateMs) {
                    true
                } else {
                    lastRepeatTime[0] = now
                    val direction = when (nativeEvent.keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> FocusDirection.Down
                        KeyEvent.KEYCODE_DPAD_UP -> FocusDirection.Up
                        KeyEvent.KEYCODE_DPAD_LEFT -> FocusDirection.Left
                        KeyEvent.KEYCODE_DPAD_RIGHT -> FocusDirection.Right
                        else -> null
                    }
                    if (direction != null) {
                        // The repeat is consumed, so focus is moved here instead of by the default
                        // handling.
                        focusManager.moveFocus(direction)
                    }
                    true
                }
            }
        }
    }
    onPreviewKeyEvent(onKey)
}
