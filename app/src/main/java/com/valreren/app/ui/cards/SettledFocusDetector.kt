package com.valreren.app.ui.cards

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.valreren.app.ui.focus.FocusVelocityTracker

/**
 * Detects when focus has "settled" on a card, meaning the focused key has
 * stayed the same until the settle timer fired and no fast scroll is active.
 *
 * Fast scrolling is tracked by [velocityTracker]; the settle timer itself
 * lives outside this class and calls [onSettleTimerElapsed] when it fires.
 */
@Stable
class SettledFocusDetector(
    private val velocityTracker: FocusVelocityTracker,
    private val settleDelayMs: Long = 1200L
) {
    /** Reactive settled flag, readable from Compose. */
    var isSettled by mutableStateOf(false)
        private set
    private var currentKey: String? = null

    /** Called on every raw focus change — resets settle and notifies the velocity tracker. */
    fun onFocusChanged(focusKey: String?) {
        // Repeat events for the same key are ignored, so they neither clear a settled state nor
        // count toward fast-scroll velocity.
        if (focusKey != currentKey) {
            currentKey = focusKey
            isSettled = false
            velocityTracker.onFocusEvent()
        }
    }

    /** Called by the settle timer when it fires. */
    fun onSettleTimerElapsed() {
        velocityTracker.onSettle()
        // A null key never settles, and a timer firing during fast scroll leaves the card
        // unsettled until a later firing.
        isSettled = currentKey != null && !velocityTracker.fastScrollActive
    }

    /** Reset all state. */
    fun reset() {
        // The velocity tracker is left as it is; only this detector's key and flag are cleared.
        currentKey = null
        isSettled = false
    }
}
