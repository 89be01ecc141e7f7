package com.valreren.app.ui.performance

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import com.valreren.app.BuildConfig

/**
 * Counts recompositions of the calling composable and logs a warning once the count
 * reaches [logThreshold]. When [debugOnly] is set, it does nothing in release builds.
 */
@Composable
@NonRestartableComposable
fun RecompositionTracker(
    name: String,
    logThreshold: Int = 5,
    debugOnly: Boolean = true
) {
    // The early return happens before any remember call, so BuildConfig.DEBUG being a build
    // constant keeps the slot layout stable across recompositions.
    if (debugOnly && !BuildConfig.DEBUG) return

    // Not restartable (so not skippable): this runs on each recomposition of the caller. The
    // counter is a plain holder, not snapshot state, so counting never causes a recomposition.
    val counter = remember { IntArray(1) }
    // Incrementing in SideEffect runs after a successful composition, so the count lags one pass
    // behind.
    SideEffect { counter[0]++ }
    val count = counter[0]

    if (count >= logThreshold) {
        LaunchedEffect(count) {
            // The key changes on every pass past the threshold, so this check limits logging to
            // the single pass where count equals logThreshold.
            if (count == logThreshold) {
                Log.w("Recomposition", "$name recomposed $count times — consider stability/derivedStateOf")
            }
        }
    }
}

/**
 * Remembers a [derivedStateOf] over [calculation], recreated whenever [key] changes.
 */
@Composable
fun <T> rememberDerivedValueOf(
    key: Any?,
    calculation: () -> T
): State<T> = remember(key) {
    derivedStateOf(calculation)
}
