package com.valreren.app.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.focus.openSidebarFromContentEdge
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * D-pad handler for the hero section. UP opens the sidebar through [tvFocus] (when present)
 * and is consumed; every other key-down bumps [dpadInteractionNonce] and is passed on.
 */
private class PremiumHeroDpadHandlerAlt(
    private val tvFocus: TvFocusController?,
    private val dpadInteractionNonce: MutableIntState,
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(event: ComposeKeyEvent): Boolean {
        // Only key-down counts, so the matching key-up never bumps the nonce or opens the sidebar
        // twice.
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.DirectionUp) {
            if (tvFocus != null) {
                tvFocus.openSidebarFromContentEdge()
            }
            // UP is consumed even without a controller, so focus never moves up out of the hero by
            // default traversal.
            return true
        }
        // Count this key-down as a D-pad interaction.
        dpadInteractionNonce.intValue = dpadInteractionNonce.intValue + 1
        // Returning false lets other keys keep their normal focus movement after the nonce is
        // bumped.
        return false
    }
}
