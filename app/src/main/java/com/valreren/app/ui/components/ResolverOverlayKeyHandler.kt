/*
 * Dismisses the overlay on a BACK or ESC key-down, and on D-pad LEFT only while focusedIndex is 0,
 * consuming just those events.
 */
package com.valreren.app.ui.components

import androidx.compose.runtime.MutableState
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * Handle BACK/ESC. Additionally handle LEFT from the leftmost option to close the overlay.
 */
class ResolverOverlayKeyHandler(
    private val onDismiss: () -> Unit,
    private val focusedIndex: MutableState<Int>,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(keyEvent: ComposeKeyEvent): Boolean {
        // Only key-down is acted on, so the matching key-up is passed on rather than triggering a
        // second dismissal.
        if (keyEvent.nativeKeyEvent.action != AndroidKeyEvent.ACTION_DOWN) return false
        val handled = when (keyEvent.nativeKeyEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_BACK,
            AndroidKeyEvent.KEYCODE_ESCAPE -> {
                onDismiss()
                true
            }
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                if (focusedIndex.value == 0) {
                    onDismiss()
                    true
                } else {
                    // LEFT from any later option is not consumed, so normal focus movement handles
                    // it.
                    false
                }
            }
            else -> false
        }
        return handled
    }
}
