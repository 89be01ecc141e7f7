package com.valreren.app.ui.components

import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * Key handler for [PeekingCard] that never consumes a key event.
 */
private class PeekingCardNoOpKeyHandler : (ComposeKeyEvent) -> Boolean {
    /**
     * Returning false leaves every key event to the next handler in the chain.
     */
    override fun invoke(event: ComposeKeyEvent): Boolean = false
}
