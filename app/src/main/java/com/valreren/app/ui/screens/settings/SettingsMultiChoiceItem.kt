/*
 * Renders one row of a multi-choice settings list in a lazy list: the index picks an option from
 * items, membership in the shared selected list decides isSelected, and a TV Card draws it with a
 * MultiChoiceClick built from that state. Because selected is a SnapshotStateList, changes to it
 * recompose the rows, so their colours and content update. Only the row at firstSelectedIndex
 * carries the focus requester, so a caller can move focus straight to it.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults

import com.valreren.app.ui.theme.UnifiedTokens

class SettingsMultiChoiceItem(
    private val items: List<SettingsPickerOption<String>>,
    private val selected: SnapshotStateList<String>,
    private val firstSelectedIndex: Int,
    private val focusRequester: FocusRequester
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val option = items[index]
        val isSelected = option.value in selected
        val itemModifier = Modifier
            .fillMaxWidth()
            .then(if (index == firstSelectedIndex) Modifier.focusRequester(focusRequester) else Modifier)

        Card(
            onClick = remember(isSelected, selected, option) {
                MultiChoiceClick(
                    isSelected = isSelected,
                    selected = selected,
                    option = option
                )
            },
            modifier = itemModifier,
            shape = CardDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.sm)),
            colors = CardDefaults.colors(
                containerColor = if (isSelected) UnifiedTokens.Color.focusFill else UnifiedTokens.Color.surfaceCard,
                focusedContainerColor = UnifiedTokens.Color.focusFill
            ),
            scale = CardDefaults.scale(focusedScale = 1f)
        ) {
            SettingsMultiChoiceOptionContent(isSelected = isSelected, option = option)
        }
    }
}
