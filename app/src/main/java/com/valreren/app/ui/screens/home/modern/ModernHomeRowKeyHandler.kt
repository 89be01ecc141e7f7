/*
 * Handles key presses for the home rows while the sidebar is collapsed. It finds the active row
 * from the active row key, then moves to the next or previous row on down or up, or sends up from
 * the first row to the chip requester. Each move between rows goes through landOnRow with the
 * shared focus, pending-focus and list state. The handler returns true to consume a key and false
 * to let other handlers see it.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ModernHomeRowKeyHandler(
    private val sidebarExpanded: Boolean,
    private val rowEntries: List<ModernHomeRowEntry>,
    private val chipFocusRequester: FocusRequester?,
    private val focusScope: CoroutineScope,
    private val expandedBackdropRowKeyState: MutableState<String?>,
    private val expandedBackdropCardIndexState: MutableIntState,
    private val activeRowKeyState: MutableState<String?>,
    private val rowCardRequesters: Map<String, List<FocusRequester>>,
    private val focusedItemByRow: SnapshotStateMap<String, Int>,
    private val activeCardIndexState: MutableIntState,
    private val pendingRowFocusKeyState: MutableState<String?>,
    private val pendingRowFocusIndexState: MutableIntState,
    private val listState: LazyListState,
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // With the sidebar open, every key passes through untouched.
        if (sidebarExpanded) return false
        val key = it.key
        // Left on the first card while a backdrop is expanded is consumed here.
        if (
            it.type == KeyEventType.KeyDown &&
            key == Key.DirectionLeft &&
            expandedBackdropRowKeyState.value != null &&
                expandedBackdropCardIndexState.intValue == 0
        ) {
            // This check runs before the repeat filter, so held-down repeats of left are consumed
            // as well; no state is changed.
            return true
        }
        // Held-key repeats and key-up events are ignored, so each press moves at most one row.
        if (it.nativeKeyEvent.repeatCount > 0) return false
        if (it.type != KeyEventType.KeyDown) return false
        val currentRowKey = activeRowKeyState.value
        // A null active key, or one not found in rowEntries, gives -1, and then the key is not
        // handled; for example, a key matching the third entry gives 2.
        val currentRowIndex = currentRowKey?.let { key -> rowEntries.indexOfFirst { entry -> entry.key == key } } ?: -1
        if (currentRowIndex < 0) return false
        return when (key) {
            Key.DirectionDown -> {
                // Down on the last row is consumed without any move, so no other handler receives
                // it.
                if (currentRowIndex >= rowEntries.lastIndex) {
                    true
                } else {
                    // Example: with the active row at index 2 of five rows, the target is row 3.
                    landOnRow(
                        rowEntries = rowEntries,
                        rowCardRequesters = rowCardRequesters,
                        focusedItemByRow = focusedItemByRow,
                        focusScope = focusScope,
                        activeCardIndexState = activeCardIndexState,
                        activeRowKeyState = activeRowKeyState,
                        pendingRowFocusKeyState = pendingRowFocusKeyState,
                        pendingRowFocusIndexState = pendingRowFocusIndexState,
                        listState = listState,
                        targetRowIndex = currentRowIndex + 1
                    )
                    true
                }
            }
            Key.DirectionUp -> {
                if (currentRowIndex <= 0) {
                    // Up on the first row launches a focus request on the chip requester in
                    // focusScope; with no requester, the key is still consumed and nothing moves.
                    chipFocusRequester?.let { requester ->
                        focusScope.launch { requester.requestFocus() }
                    }
                    true
                } else {
                    landOnRow(
                        rowEntries = rowEntries,
                        rowCardRequesters = rowCardRequesters,
                        focusedItemByRow = focusedItemByRow,
                        focusScope = focusScope,
                        activeCardIndexState = activeCardIndexState,
                        activeRowKeyState = activeRowKeyState,
                        pendingRowFocusKeyState = pendingRowFocusKeyState,
                        pendingRowFocusIndexState = pendingRowFocusIndexState,
                        listState = listState,
                        targetRowIndex = currentRowIndex - 1
                    )
                    true
                }
            }
            else -> false
        }
    }
}
