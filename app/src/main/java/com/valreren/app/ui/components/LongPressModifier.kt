/*
 * Times how long one key is held, from its key-down to its key-up, and calls onLongPress or
 * onShortPress based on that time. Only that key's down and up events are consumed; other keys and
 * event types pass through.
 */
package com.valreren.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

@Composable
fun Modifier.onLongPressKey(
    key: Key = Key.DirectionCenter,
    thresholdMs: Long = 500L,
    onLongPress: () -> Unit,
    onShortPress: (() -> Unit)? = null,
): Modifier {
    // Zero while no key-down is pending, so a key-up with no matching key-down
    // is passed through without firing.
    var keyDownTimestamp by remember { mutableLongStateOf(0L) }
    return this.onKeyEvent { keyEvent ->
        when (keyEvent.type) {
            // Every key-down of the chosen key is consumed, including auto-repeats that leave the
            // timer alone.
            KeyEventType.KeyDown -> {
                if (keyEvent.key == key) {
                    // Auto-repeated key-downs must not restart the hold timer.
                    if (keyEvent.nativeKeyEvent.repeatCount == 0) keyDownTimestamp = System.currentTimeMillis()
                    true
                } else {
                    false
                }
            }
            KeyEventType.KeyUp -> {
                if (keyEvent.key == key && keyDownTimestamp != 0L) {
                    val held = System.currentTimeMillis() - keyDownTimestamp
                    // Cleared before the callback runs, so a second key-up without a new key-down
                    // is ignored.
                    keyDownTimestamp = 0L
                    // Example: with the 500 ms default, a 500 ms hold counts as long and a 499 ms
                    // hold as short. A short press with no onShortPress is still consumed.
                    if (held >= thresholdMs) onLongPress()
                    else onShortPress?.invoke()
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
