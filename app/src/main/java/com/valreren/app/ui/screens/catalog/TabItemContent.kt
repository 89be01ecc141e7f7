/*
 * Renders one tab of a lazy list as a clickable TV Surface labelled with items[index], which is
 * cast to String. Selection is shared through selectedTabIndexState: a click writes this tab's
 * index, and each tab compares its own index against it to pick the background, text colour and
 * weight. Each tab binds its own FocusRequester from tabRequesters so D-pad moves go between tabs
 * and up to resetAllTriggerRequester. items and tabRequesters are read at the same index, so
 * tabRequesters needs at least as many entries as items.
 */
package com.valreren.app.ui.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

private class TabItemContent(
    private val items: List<*>,
    private val tabRequesters: List<FocusRequester>,
    private val selectedTabIndexState: MutableIntState,
    private val resetAllTriggerRequester: FocusRequester
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // A non-String element throws ClassCastException here.
        val tab = items[index] as String
        val isSelected = index == selectedTabIndexState.intValue
        // Both container colours are transparent, so the accent or card colour from the background
        // modifier shows through, even when focused.
        Surface(
            onClick = remember(selectedTabIndexState, index) {
                { selectedTabIndexState.intValue = index }
            },
            modifier = Modifier
                .focusRequester(tabRequesters[index])
                // Left/right move between neighbouring tabs, up goes to the reset-all trigger.
                .focusProperties(remember<FocusProperties.() -> Unit>(tabRequesters, index) {
                    {
                        // Edge tabs get Cancel: with three tabs, index 0 looks up -1 and index 2
                        // looks up 3, getOrNull returns null, so focus stays put.
                        left = tabRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
                        right = tabRequesters.getOrNull(index + 1) ?: FocusRequester.Cancel
                        up = resetAllTriggerRequester
                        // Focus cannot leave the tab row downward from any tab.
                        down = FocusRequester.Cancel
                    }
                })
                .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                .background(
                    if (isSelected) NuvioTheme.colors.accent
                    else NuvioTheme.colors.backgroundCard
                )
                .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = Color.Transparent,
                focusedContainerColor = Color.Transparent
            )
        ) {
            Text(
                text = tab,
                style = MaterialTheme.typography.bodySmall,
                color = if (isSelected) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textSecondary,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
