/*
 * Holds the focus helpers shared by the rows and their key handler: thin reads and writes on
 * MutableIntState, the nearest-row lookup for vertical moves, and landOnRow. landOnRow never
 * requests focus itself. It only records the active and pending row and card, and the card whose
 * key and index match claims focus once composed.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Index of the card whose backdrop is expanded in a row; -1 when none is. */
internal fun setExpandedCardIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

/** The row's remembered focused card, restored when focus comes back to the row. */
internal fun setRowFocusedIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

internal fun getRowFocusedIndex(state: MutableIntState): Int = state.intValue

/**
 * Card requesters of the nearest row from [startIndex] in [direction] (-1 above, 1 below) that has
 * any; null when no such row exists.
 */
internal fun nearestCardRequesters(
    rows: List<ModernHomeRowEntry>,
    cardRequestersByRowKey: Map<String, List<FocusRequester>>,
    startIndex: Int,
    direction: Int,
): List<FocusRequester>? {
    // The search starts one step away, so the starting row is never returned. Starting at 2 with
    // direction -1 checks row 1, then row 0.
    var i = startIndex + direction
    while (i in rows.indices) {
        // Rows with no entry, or an empty list, are skipped.
        cardRequestersByRowKey[rows[i].key]?.takeIf { it.isNotEmpty() }?.let { return it }
        i += direction
    }
    return null
}

/**
 * Moves to row [targetRowIndex]: it becomes the active row, its remembered card (else the first)
 * becomes the pending focus target that the card claims once composed, and the list scrolls to it.
 */
internal fun landOnRow(
    rowEntries: List<ModernHomeRowEntry>,
    rowCardRequesters: Map<String, List<FocusRequester>>,
    focusedItemByRow: SnapshotStateMap<String, Int>,
    focusScope: CoroutineScope,
    activeCardIndexState: MutableIntState,
    activeRowKeyState: MutableState<String?>,
    pendingRowFocusKeyState: MutableState<String?>,
    pendingRowFocusIndexState: MutableIntState,
    listState: LazyListState,
    targetRowIndex: Int,
) {
    val entry = rowEntries.getOrNull(targetRowIndex) ?: return
    val cardCount = rowCardRequesters[entry.key].orEmpty().size
    // The remembered index is clamped to the row's size: index 9 in a 5-card row becomes 4. For an
    // empty row the upper bound is raised to 0, since coerceIn(0, -1) would throw.
    val cardIndex = (focusedItemByRow[entry.key] ?: 0).coerceIn(0, (cardCount - 1).coerceAtLeast(0))
    activeRowKeyState.value = entry.key
    activeCardIndexState.intValue = cardIndex
    pendingRowFocusKeyState.value = entry.key
    pendingRowFocusIndexState.intValue = cardIndex
    // The scroll is launched and not awaited. The state writes above take effect at once, so the
    // target card can claim focus without waiting for the animation.
    focusScope.launch { listState.animateScrollToItem(targetRowIndex) }
}
