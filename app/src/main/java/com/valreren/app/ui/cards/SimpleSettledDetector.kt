/*
 * Reports when focus events have stopped for settleDelayMs: each event stamps its time and clears
 * the flag, and polling checkSettled sets it once enough time passes. The flag is held in Compose
 * state, so readers of isSettled recompose.
 */
package com.valreren.app.ui.cards

import android.os.SystemClock
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf

@Stable
class SimpleSettledDetector(
    private val settleDelayMs: Long = 1200L
) {
    private var lastEventTimeMs: Long = 0L
    private val isSettledState = mutableStateOf(false)
    val isSettled: Boolean
        get() = isSettledState.value
    
    private fun setSettled(value: Boolean) {
        isSettledState.value = value
    }

    fun onFocusEvent(nowMs: Long = SystemClock.elapsedRealtime()) {
        lastEventTimeMs = nowMs
        setSettled(false)
    }

    fun checkSettled(nowMs: Long = SystemClock.elapsedRealtime()): Boolean {
        // Without an event (time 0) it never settles, and once settled it stays so until the next
        // event or reset; with an event at 5000, a check at 6100 stays false, at 6200 true.
        if (isSettled || lastEventTimeMs <= 0L) return isSettled
        if (nowMs - lastEventTimeMs >= settleDelayMs) {
            setSettled(true)
        }
        return isSettled
    }

    fun reset() {
        lastEventTimeMs = 0L
        setSettled(false)
    }
}
