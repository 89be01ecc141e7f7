/*
 * Flags rapid focus movement: onFocusEvent counts events spaced within fastWindowMs and sets
 * fastScrollActive after fastThreshold in a row, while bumping dpadEventVersion as Compose state
 * for observers; only onSettle or reset clears the flag.
 */
package com.valreren.app.ui.focus

import android.os.SystemClock
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
class FocusVelocityTracker(
    private val fastWindowMs: Long = 180L,
    private val fastThreshold: Int = 3,
) {
    private var lastEventTimeMs = 0L

    var fastScrollActive by mutableStateOf(false)
        private set

    private var consecutiveCount = 0

    var dpadEventVersion by mutableStateOf(0L)
        private set

    fun onFocusEvent(nowMs: Long = SystemClock.elapsedRealtime()) {
        val delta = nowMs - lastEventTimeMs
        lastEventTimeMs = nowMs

        // A gap of 1..fastWindowMs extends the run, anything else restarts it; with defaults,
        // events at 100, 250, 400 ms give counts 1, 2, 3.
        consecutiveCount = if (delta in 1..fastWindowMs) consecutiveCount + 1 else 1

        if (consecutiveCount >= fastThreshold && !fastScrollActive) {
            fastScrollActive = true
        }

        dpadEventVersion += 1
    }

    fun onSettle() {
        consecutiveCount = 0
        fastScrollActive = false
    }

    fun reset() {
        lastEventTimeMs = 0L
        consecutiveCount = 0
        fastScrollActive = false
    }
}
