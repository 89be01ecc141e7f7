package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.ui.focus.FocusRequester

class SettingsCategoryItem(
    private val items: List<SettingsCategory>,
    private val selectedCategory: SettingsCategory,
    private val railFocusRequesters: Map<SettingsCategory, FocusRequester>,
    private val onCategoryFocused: (SettingsCategory) -> Unit,
    private val onMoveToDetail: () -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
        // Bits 1-2 hold the scope's change state; zero means unknown, so ask the composer.
        if (changed and 0b0110 == 0) {
            dirty = dirty or if (composer.changed(scope)) {
                0b0100
            } else {
                0b0010
            }
        }
        // Bits 5-6 do the same for the index.
        if (changed and 0b00110000 == 0) {
            dirty = dirty or if (composer.changed(index)) {
                0b00100000
            } else {
                0b00010000
            }
        }
        // Skips the body only when neither argument changed and the composer allows skipping.
        if (composer.shouldExecute(dirty and 0b10010011 != 0b10010010, dirty and 0b0001)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // Throws if the list holds something other than a SettingsCategory.
            val category = items[index] as SettingsCategory
            composer.startReplaceGroup(29418759)
            sourceInformation(
                composer,
                "C*291@11721L104,290@11662L31,286@11453L387:SettingsScreen.kt#pfanip",
            )
            // Null when the category has no requester in the map.
            val focusRequester = railFocusRequesters[category]

            composer.startReplaceGroup(-137590047)
            sourceInformation(composer, "CC(remember):SettingsScreen.kt#9igjgp")
            // Uses or rather than ||, so every key is compared and recorded each pass.
            val onFocusKeysChanged = composer.changed(onCategoryFocused) or
                composer.changed(category) or
                composer.changed(onMoveToDetail)
            val rememberedOnFocus = composer.rememberedValue()
            // Reuses the stored lambda only when no key changed and a value was stored before.
            val onFocus: () -> Unit = if (!onFocusKeysChanged && rememberedOnFocus !== Composer.Empty) {
                @Suppress("UNCHECKED_CAST")
                rememberedOnFocus as () -> Unit
            } else {
                SettingsCategoryFocusAndDetail(onCategoryFocused, category, onMoveToDetail)
                    .also { composer.updateRememberedValue(it) }
            }
            composer.endReplaceGroup()

            composer.startReplaceGroup(-137592008)
            sourceInformation(composer, "CC(remember):SettingsScreen.kt#9igjgp")
            // onMoveToDetail is left out because the press handler never calls it.
            val onPressKeysChanged = composer.changed(onCategoryFocused) or
                composer.changed(category)
            val rememberedOnPress = composer.rememberedValue()
            val onPress: () -> Unit = if (!onPressKeysChanged && rememberedOnPress !== Composer.Empty) {
                @Suppress("UNCHECKED_CAST")
                rememberedOnPress as () -> Unit
            } else {
                SettingsCategoryFocus(onCategoryFocused, category)
                    .also { composer.updateRememberedValue(it) }
            }
            composer.endReplaceGroup()

            // Default mask 0b1000 leaves the modifier at its default value.
            SettingsRailItem(
                label = category.label,
                selected = category == selectedCategory,
                onFocus = onFocus,
                modifier = null,
                focusRequester = focusRequester,
                onPress = onPress,
                composer,
                0,
                0b1000,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previous output of this group when the body is skipped.
            composer.skipToGroupEnd()
        }
    }
}
