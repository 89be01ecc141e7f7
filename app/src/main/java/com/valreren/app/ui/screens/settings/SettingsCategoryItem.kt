package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

internal class SettingsCategoryItem(
    private val items: List<SettingsCategory>,
    private val selectedCategory: SettingsCategory,
    private val railFocusRequesters: Map<SettingsCategory, FocusRequester>,
    private val onCategoryFocused: (SettingsCategory) -> Unit,
    private val onMoveToDetail: () -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    // The rail entry in source form. The Compose compiler gives this lambda the (scope, index,
    // composer, changed) shape of a lazy item content, which invoke forwards to.
    private val content: @Composable (LazyItemScope, Int) -> Unit = { _, index -> RailItem(index) }

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, index, composer, changed)
    }

    @Composable
    private fun RailItem(index: Int) {
        val category = items[index]
        // Null when the category has no requester in the map.
        val focusRequester = railFocusRequesters[category]
        val onFocus: () -> Unit = remember(onCategoryFocused, category) {
            SettingsCategoryFocus(onCategoryFocused, category)
        }
        // onMoveToDetail is a key here because the press handler calls it.
        val onPress: () -> Unit = remember(onCategoryFocused, category, onMoveToDetail) {
            SettingsCategoryFocusAndDetail(onCategoryFocused, category, onMoveToDetail)
        }
        SettingsRailItem(
            label = category.label,
            selected = category == selectedCategory,
            onFocus = onFocus,
            focusRequester = focusRequester,
            onPress = onPress,
        )
    }
}
