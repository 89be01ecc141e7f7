/*
 * Renders one row of a settings picker inside a lazy list, treating each list entry as a
 * SettingsPickerOption and drawing it as a TV Card with its title, an optional description,
 * optional trailing text and a check mark. A row counts as selected when its value equals
 * selectedValue. Clicking a row calls onOptionSelected with that row's value through
 * SelectOptionAction. The focusRequester is attached only to the row whose index equals
 * focusedIndex, so requesting focus moves to that row.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.valreren.app.ui.theme.UnifiedTokens

/** Selects the option's value when its card is clicked. */
internal class SelectOptionAction(
    private val onOptionSelected: (Any?) -> Unit,
    private val option: SettingsPickerOption<*>,
) : () -> Unit {
    /**
     * The value is typed Any? because the option is star-projected, and a null value is passed on
     * unchanged.
     */
    override fun invoke() = onOptionSelected(option.value)
}

/**
 * Holds the list and selection state shared by all rows, and each call renders the row at one
 * index; every entry in items must be a SettingsPickerOption or the cast in OptionRow throws
 * ClassCastException.
 */
internal class OptionItemContent(
    private val items: List<*>,
    private val selectedValue: Any?,
    private val focusedIndex: Int,
    private val focusRequester: FocusRequester,
    private val onOptionSelected: (Any?) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    // The row in source form. The Compose compiler gives this lambda the (scope, index, composer,
    // changed) shape of a lazy item content, which invoke forwards to.
    private val content: @Composable (LazyItemScope, Int) -> Unit = { _, index -> OptionRow(index) }

    /**
     * Passes all four arguments unchanged to the content lambda; the cast only works if content is
     * a ComposableLambda at runtime.
     */
    override fun invoke(itemsIndexedScope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int) {
        (content as ComposableLambda).invoke(itemsIndexedScope, index, composer, changedFlags)
    }

    @Composable
    private fun OptionRow(index: Int) {
        val selectedIndex = index
        // An index outside items throws IndexOutOfBoundsException here.
        val selectedItem = items[selectedIndex]
        val option = selectedItem as SettingsPickerOption<*>
        // Values are compared with equals, so every option whose value equals selectedValue shows
        // as selected; when selectedValue is null, an option with a null value is selected.
        val selected = option.value == selectedValue
        Card(
            onClick =
                remember(onOptionSelected, option) {
                    SelectOptionAction(
                        onOptionSelected = onOptionSelected,
                        option = option,
                    )
                },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .then(
                        if (index == focusedIndex) {
                            // If focusedIndex matches no row, no row gets the requester.
                            val selectedModifier = Modifier
                            selectedModifier.focusRequester(focusRequester)
                        } else {
                            Modifier
                        },
                    ),
            shape = CardDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.sm)),
            colors =
                CardDefaults.colors(
                    containerColor =
                        if (selected) {
                            // A selected row uses the same fill as a focused row even when it is
                            // not focused.
                            UnifiedTokens.Color.focusFill
                        } else {
                            UnifiedTokens.Color.surfaceCard
                        },
                    focusedContainerColor = UnifiedTokens.Color.focusFill,
                ),
            scale = CardDefaults.scale(focusedScale = 1.0f),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 gives the text column all the spare width, which pushes the trailing
                // text and the check mark to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = option.title, fontFamily = option.titleFontFamily)
                    option.description?.let { Text(text = it) }
                }
                option.trailing?.let { Text(text = it) }
                if (selected) {
                    Icon(imageVector = Icons.Default.Check, contentDescription = null)
                }
            }
        }
    }
}
