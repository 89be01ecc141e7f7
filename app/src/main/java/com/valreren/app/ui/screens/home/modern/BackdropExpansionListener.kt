/*
 * Reacts to a card's backdrop expanding or collapsing by recording that card's row key and card
 * index in two shared states.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class BackdropExpansionListener(
    private val rowKey: String,
    private val expandedBackdropRowKeyState: MutableState<String?>,
    private val expandedBackdropCardIndexState: MutableIntState,
) : (Int, Boolean) -> Unit {
    override fun invoke(cardIndex: Int, expanded: Boolean) {
        if (expanded) {
            expandedBackdropRowKeyState.value = rowKey
            expandedBackdropCardIndexState.intValue = cardIndex
        } else {
            // A collapse clears the states only when it matches the recorded row and card, so a
            // late collapse from another card cannot wipe out a newer expansion.
            if (expandedBackdropRowKeyState.value == rowKey && expandedBackdropCardIndexState.intValue == cardIndex) {
                expandedBackdropRowKeyState.value = null
                expandedBackdropCardIndexState.intValue = -1
            }
        }
    }
}
