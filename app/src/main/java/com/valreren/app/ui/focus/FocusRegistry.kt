package com.valreren.app.ui.focus

import androidx.compose.runtime.Stable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.focus.FocusRequester

/**
 * Registry for managing FocusRequesters and scroll positions for content rows.
 * 
 * Each row gets a key like "row:rowKey", and each item gets a key like "row:rowKey:item:index".
 * The registry provides:
 * - FocusRequester lookup/creation by key
 * - Scroll state preservation per row
 * 
 * Usage:
 * ```
 * val registry = remember { FocusRegistry() }
 * 
 * // Get requester for a row
 * val rowRequester = registry.rowRequester(rowKey)
 * 
 * // Save/restore scroll position
 * registry.saveRowScroll(rowKey, firstVisibleIndex, scrollOffset)
 * val (index, offset) = registry.getRowScroll(rowKey)
 * ```
 */
@Stable
class FocusRegistry {
    /** FocusRequesters by key */
    private val requesters = mutableMapOf<String, FocusRequester>()
    
    /** Scroll offset (pixels) per row */
    val scrollOffsets: SnapshotStateMap<String, Int> = mutableStateMapOf()
    
    /** First visible item index per row */
    val scrollIndices: SnapshotStateMap<String, Int> = mutableStateMapOf()
    
    /**
     * Get or create a FocusRequester for the given key.
     */
    fun requester(key: String): FocusRequester {
        // The same key always returns the same FocusRequester until it is removed or cleared, so
        // callers may ask for it on every recomposition without losing the focus target. This map
        // is a plain map, not snapshot state, so adding to it triggers no recomposition.
        return requesters.getOrPut(key) { FocusRequester() }
    }
    
    /**
     * Get the FocusRequester for a row by its key.
     */
    fun rowRequester(rowKey: String): FocusRequester = requester("row:$rowKey")
    
    /**
     * Get the FocusRequester for an item within a row.
     */
    fun itemRequester(rowKey: String, itemIndex: Int): FocusRequester = 
        requester("row:$rowKey:item:$itemIndex")
    
    /**
     * Save scroll position for a row.
     */
    fun saveRowScroll(rowKey: String, firstVisibleIndex: Int, scrollOffset: Int) {
        // Index and offset are written as a pair; writing only one would let getRowScroll combine
        // a new index with a stale offset from another position.
        scrollIndices[rowKey] = firstVisibleIndex
        scrollOffsets[rowKey] = scrollOffset
    }
    
    /**
     * Get saved scroll position for a row.
     * Returns (firstVisibleIndex, scrollOffset) or (0, 0) if not saved.
     */
    fun getRowScroll(rowKey: String): Pair<Int, Int> {
        // A row that was never saved, or was cleared, reads as (0, 0), meaning the row start, so
        // callers cannot tell "never saved" from a saved start position.
        return (scrollIndices[rowKey] ?: 0) to (scrollOffsets[rowKey] ?: 0)
    }
    
    /**
     * Remove requesters whose keys are not in [validKeys].
     */
    fun removeMissing(validKeys: Set<String>) {
        // Only requesters are pruned; saved scroll positions stay, even for rows whose keys are
        // gone. validKeys must hold full keys such as "row:x:item:2", not bare row keys, or every
        // item requester is dropped.
        requesters.keys.retainAll(validKeys)
    }
    
    /**
     * Get the number of registered requesters.
     */
    val size: Int get() = requesters.size
    
    /**
     * Clear all requesters and scroll state.
     */
    fun clear() {
        // Scroll state is held in snapshot maps, so clearing it recomposes the readers, who then
        // see (0, 0).
        requesters.clear()
        scrollOffsets.clear()
        scrollIndices.clear()
    }
}
