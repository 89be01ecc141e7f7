/*
 * Gives D-pad code three named sounds backed by one SoundPoolManager. A composable factory creates
 * that manager from the application context, reuses it across recompositions and releases it when
 * it leaves composition.
 */
package com.valreren.app.ui.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.valreren.app.ui.audio.SoundPoolManager

/**
 * Focus and click sounds for D-pad navigation, played through [SoundPoolManager].
 */
@Stable
class FocusAudioFeedback(private val soundPoolManager: SoundPoolManager) {
    /** A card or control gained focus while moving through a row or list. */
    fun playFocusGain() = soundPoolManager.playFocusChange()

    /** Focus entered a standalone control (e.g. a back button). */
    fun playFocusSound() = soundPoolManager.playFocusEnter()

    /** A control was selected. */
    fun playClick() = soundPoolManager.playSelectionConfirm()
}

/**
 * A [FocusAudioFeedback] for this composition; its sound pool is released when it leaves.
 */
@Composable
fun rememberFocusAudioFeedback(): FocusAudioFeedback {
    val appContext = LocalContext.current.applicationContext
    // Keyed on the application context rather than the activity, so the pool is not tied to an
    // activity instance and is rebuilt only if that context changes.
    val soundPoolManager = remember(appContext) { SoundPoolManager(appContext) }
    // Keyed on the same manager, so release runs both when this composable leaves and when a new
    // manager replaces the old one.
    DisposableEffect(soundPoolManager) {
        onDispose { soundPoolManager.release() }
    }
    // Remembered with the manager as its key, so callers keep one wrapper for as long as the pool
    // it plays through.
    return remember(soundPoolManager) { FocusAudioFeedback(soundPoolManager) }
}
