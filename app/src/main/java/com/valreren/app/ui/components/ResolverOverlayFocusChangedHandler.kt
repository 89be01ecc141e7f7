package com.valreren.app.ui.components

import androidx.compose.runtime.MutableState

/**
 * Per-index focus listener: keeps the LEFT-from-first handler in [ResolverOverlayKeyHandler]
 * in sync with which option is currently focused.
 */
internal class ResolverOverlayFocusChangedHandler(
    private val index: Int,
    private val focusedIndex: MutableState<Int>,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        // Focus loss is ignored, so the index keeps the last focused option until another gains
        // focus.
        if (focused) focusedIndex.value = index
    }
}
