/*
 * Turns key-down events into writes on caller-owned Compose state for a trailer overlay, and
 * whatever observes that state does the actual seeking, pausing and overlay display. Back and
 * Escape always call doDismiss. When canControlPlayback is false, every other key returns false so
 * it passes on unconsumed. Left and Right set a signed seek step that grows with the key's repeat
 * count and increment seekToken. Writing the same delta twice leaves seekDeltaMs unchanged, so the
 * token is what marks each press as a new seek.
 */
package com.valreren.app.ui.components

import android.view.KeyEvent

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SharedTrailerOverlayKeyHandler(
    private val doDismiss: () -> Unit,
    private val canControlPlayback: Boolean,
    private val isPaused: MutableState<Boolean>,
    private val seekOverlayVisible: MutableState<Boolean>,
    private val seekDeltaMs: MutableLongState,
    private val seekToken: MutableIntState
) {
    fun handle(keyEvent: KeyEvent): Boolean {
        // Key-ups are never consumed. Holding a key produces repeated ACTION_DOWN events with a
        // rising repeatCount, and that count drives the seek step.
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return false

        return when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                doDismiss()
                true
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (!canControlPlayback) return false
                // Seek step grows the longer the key is held
                val rewindMs = when {
                    // Each event overwrites the delta rather than adding to it. Held left: repeats
                    // 0–1 give -3 s, 2–5 give -5 s, 6–11 give -8 s and 12 or more give -12 s.
                    keyEvent.repeatCount >= 12 -> -12_000L
                    keyEvent.repeatCount >= 6 -> -8_000L
                    keyEvent.repeatCount >= 2 -> -5_000L
                    else -> -3_000L
                }
                seekDeltaMs.longValue = rewindMs
                seekToken.intValue = seekToken.intValue + 1
                seekOverlayVisible.value = true
                true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!canControlPlayback) return false
                // Same thresholds as the rewind branch, with positive steps.
                val forwardMs = when {
                    keyEvent.repeatCount >= 12 -> 12_000L
                    keyEvent.repeatCount >= 6 -> 8_000L
                    keyEvent.repeatCount >= 2 -> 5_000L
                    else -> 3_000L
                }
                seekDeltaMs.longValue = forwardMs
                seekToken.intValue = seekToken.intValue + 1
                seekOverlayVisible.value = true
                true
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                if (!canControlPlayback) return false
                seekOverlayVisible.value = true
                true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!canControlPlayback) return false
                seekOverlayVisible.value = false
                true
            }

            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                if (!canControlPlayback) return false
                // These toggle keys also reveal the seek overlay, while the dedicated pause and
                // play keys below only set the flag.
                isPaused.value = !isPaused.value
                seekOverlayVisible.value = true
                true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (!canControlPlayback) return false
                isPaused.value = true
                true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (!canControlPlayback) return false
                isPaused.value = false
                true
            }

            else -> false
        }
    }
}
