/*
 * Decides whether this card should hold focus. It does if it is the pending target for this row,
 * even when the row is inactive, or if the row is active and getRowFocusedIndex returns this
 * card's index.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.MutableIntState

class ModernCardIsTargetItem(
    private val pendingRowFocusKey: String?,
    private val rowKey: String,
    private val pendingRowFocusIndex: Int,
    private val index: Int,
    private val isActiveRow: Boolean,
    private val rowFocusedIndex: MutableIntState,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val isPendingTarget = pendingRowFocusKey == rowKey && pendingRowFocusIndex == index
        return isPendingTarget || (isActiveRow && getRowFocusedIndex(rowFocusedIndex) == index)
    }
}
