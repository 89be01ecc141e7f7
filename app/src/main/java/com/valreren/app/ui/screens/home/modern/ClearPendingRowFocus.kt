/*
 * Clears the pending row focus target by setting its row key to null and its card index to -1, the
 * same cleared pair the backdrop listener writes.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ClearPendingRowFocus(
    private val pendingRowFocusKeyState: MutableState<String?>,
    private val pendingRowFocusIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        pendingRowFocusKeyState.value = null
        pendingRowFocusIndexState.intValue = -1
    }
}
