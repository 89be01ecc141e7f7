/*
 * Runs when a card in a row gains focus. It marks that row and card as active, remembers the card
 * index under the row key, and reports the settled focus together with the row's index. It then
 * sets the hero state to the card's item.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.valreren.app.domain.model.MetaPreview

internal class RowCardFocusListener(
    private val rowKey: String,
    private val focusedItemByRow: SnapshotStateMap<String, Int>,
    private val onFocusSettled: (String, Int, Int) -> Unit,
    private val rowIndex: Int,
    private val entry: ModernHomeRowEntry,
    private val activeRowKeyState: MutableState<String?>,
    private val activeCardIndexState: MutableIntState,
    private val focusedItemForHeroState: MutableState<MetaPreview?>,
) : (Int) -> Unit {
    override fun invoke(cardIndex: Int) {
        activeRowKeyState.value = rowKey
        activeCardIndexState.intValue = cardIndex
        focusedItemByRow[rowKey] = cardIndex
        onFocusSettled(rowKey, rowIndex, cardIndex)
        // An index outside the row's items leaves the previous hero item in place.
        entry.row.items.getOrNull(cardIndex)?.let { focusedItemForHeroState.value = it }
    }
}
