package com.valreren.app.ui.focus

import androidx.compose.runtime.Stable

/**
 * Focus state snapshot for restoration.
 * 
 * @property screenKey Unique identifier for the screen/route
 * @property zone The focus zone that was active
 * @property lastFocusedKey The key of the last focused element
 * @property scrollPositions Map of list IDs to their scroll positions
 * @property timestamp When this snapshot was taken
 */
@Stable
data class FocusSnapshot(
    val screenKey: String,
    val zone: TvFocusZone,
    val lastFocusedKey: String? = null,
    val scrollPositions: Map<String, Pair<Int, Int>> = emptyMap(), // listId -> (firstVisibleIndex, scrollOffset)
    val timestamp: Long = System.currentTimeMillis()
)
