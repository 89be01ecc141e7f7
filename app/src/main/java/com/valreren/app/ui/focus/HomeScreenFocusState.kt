package com.valreren.app.ui.focus

import kotlin.collections.plus

/**
 * Saved scroll/focus state for the Home screen.
 */
data class HomeScreenFocusState(
    // LazyColumn vertical scroll position
    val verticalScrollIndex: Int = 0,
    val verticalScrollOffset: Int = 0,

    // Focused row key
    val focusedRowKey: String? = null,

    // Per-row focused item key (for horizontal rows)
    val focusedItemKeyByRow: Map<String, String> = emptyMap(),

    // Per-row horizontal scroll index
    val catalogRowScrollStates: Map<String, Int> = emptyMap(),

    // Per-row horizontal scroll offset
    val catalogRowScrollOffsets: Map<String, Int> = emptyMap(),

    // Whether any saved state exists
    val hasSavedFocus: Boolean = false,

    // Hero carousel position
    val heroIndex: Int = 0,

    // Sidebar state
    val sidebarExpanded: Boolean = false,
    val focusInSidebar: Boolean = false,

    // Time of the last save, in epoch milliseconds
    val lastSaveTimestamp: Long = 0L,
) {
    companion object {
        /**
         * All-zero, empty state with hasSavedFocus false, meaning nothing has been saved.
         */
        val Default = HomeScreenFocusState()
    }

    /**
     * Stamps wall-clock time, unlike the tracker's elapsed-realtime clock.
     */
    fun markSaved(): HomeScreenFocusState =
        copy(
            hasSavedFocus = true,
            lastSaveTimestamp = System.currentTimeMillis(),
        )

    /**
     * Map plus returns a new map, replacing any earlier entry for rowKey; index and offset are
     * always written together so they stay paired.
     */
    fun withRowScroll(rowKey: String, firstVisibleIndex: Int, scrollOffsetPx: Int): HomeScreenFocusState =
        copy(
            catalogRowScrollStates = catalogRowScrollStates + (rowKey to firstVisibleIndex),
            catalogRowScrollOffsets = catalogRowScrollOffsets + (rowKey to scrollOffsetPx),
        )
}
