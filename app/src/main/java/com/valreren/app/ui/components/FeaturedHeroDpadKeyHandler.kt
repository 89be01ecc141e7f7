package com.valreren.app.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

// Counts key-down events as D-pad interaction; the event itself is never consumed.
internal class FeaturedHeroDpadKeyHandler(
    private val dpadInteractionNonce: MutableIntState,
) : (KeyEvent) -> Boolean {
    /**
     * Returns false on every path, so key events still reach other handlers and focus movement
     * keeps working.
     */
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false

        // Only the count changes, so readers must compare values rather than read meaning into the
        // number itself.
        dpadInteractionNonce.intValue++
        return false
    }
}
