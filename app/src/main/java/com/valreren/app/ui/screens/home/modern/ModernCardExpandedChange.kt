/*
 * Handles a card expanding or collapsing. It passes this card's index, or -1 on collapse, to
 * setExpandedCardIndex, then reports the index and new state to onExpandedBackdropChanged.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.MutableIntState

class ModernCardExpandedChange(
    private val index: Int,
    private val onExpandedBackdropChanged: (Int, Boolean) -> Unit,
    private val expandedCardIndex: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        setExpandedCardIndex(expandedCardIndex, if (expanded) index else -1)
        onExpandedBackdropChanged(index, expanded)
    }
}
