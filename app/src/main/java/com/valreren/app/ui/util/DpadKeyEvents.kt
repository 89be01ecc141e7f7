/*
 * Maps left, right and enter-style keys to optional callbacks during Compose's preview key pass,
 * so it sees events before child handlers do. If a key's callback is given, both its down and up
 * events are consumed, but the callback runs only on key-up. Keys with no callback, or outside the
 * set, are passed on.
 */
package com.valreren.app.ui.util

import android.view.KeyEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent

// Keys handled by handleDPadKeyEvents; anything else is passed through.
private val DPadKeyCodes = setOf(
    KeyEvent.KEYCODE_DPAD_LEFT,
    KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT,
    KeyEvent.KEYCODE_DPAD_RIGHT,
    KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT,
    KeyEvent.KEYCODE_DPAD_CENTER,
    KeyEvent.KEYCODE_ENTER,
    KeyEvent.KEYCODE_NUMPAD_ENTER,
)

fun Modifier.handleDPadKeyEvents(
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onEnter: (() -> Unit)? = null,
): Modifier {
    return onPreviewKeyEvent { keyEvent ->
        val nativeEvent = keyEvent.nativeKeyEvent
        // Keys outside the set, such as DPAD_UP, return false right away, so normal focus movement
        // still handles them.
        if (nativeEvent.keyCode !in DPadKeyCodes) return@onPreviewKeyEvent false
        when (nativeEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT,
            -> if (onLeft != null) {
                // Returning true on ACTION_DOWN as well stops the press from moving focus. A held
                // key repeats only down events, so the callback still fires once.
                nativeEvent.onActionUp { onLeft() }
                true
            } else {
                false
            }

            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT,
            -> if (onRight != null) {
                nativeEvent.onActionUp { onRight() }
                true
            } else {
                false
            }

            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
            -> if (onEnter != null) {
                nativeEvent.onActionUp { onEnter() }
                true
            } else {
                false
            }

            else -> false
        }
    }
}

private fun KeyEvent.onActionUp(block: () -> Unit) {
    if (action == KeyEvent.ACTION_UP) {
        block()
    }
}
