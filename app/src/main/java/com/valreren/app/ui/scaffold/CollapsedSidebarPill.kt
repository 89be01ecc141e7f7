/*
 * Draws a compact pill-shaped card showing a sidebar item's icon and, unless iconOnly is set, its
 * label, and calls onExpand when the card is clicked. The item supplies the icon and the label
 * resource, while colors, spacing and radii come from NuvioTheme and UnifiedTokens. Changes in
 * size between the icon-only and labeled forms are animated.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun CollapsedSidebarPill(
    item: SidebarItem,
    modifier: Modifier = Modifier,
    iconOnly: Boolean = false,
    onExpand: () -> Unit
) {
    // One shape instance is shared by clip, border and the Card's own shape, so the outline,
    // border and click surface all follow the same rounded pill.
    val shape = RoundedCornerShape(UnifiedTokens.Radius.pill)
    // The label is resolved once and used both as the icon's content description and as the
    // visible text, so the icon keeps a description even when iconOnly hides the text.
    val label = stringResource(item.labelResId)
    // The modifier chain clips before drawing the gradient, so the background stays inside the
    // pill. animateContentSize makes the width change smoothly when iconOnly toggles. The
    // container color is the same focused or not, so focus gives no color change.
    Card(
        onClick = onExpand,
        modifier = modifier
            .animateContentSize()
            // The pill itself is kept out of focus traversal
            .focusProperties { canFocus = false }
            .clip(shape)
            .border(
                width = 1.dp,
                color = NuvioTheme.colors.border.copy(alpha = 0.45f),
                shape = shape
            )
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        NuvioTheme.colors.surfaceHigh,
                        NuvioTheme.colors.surface
                    )
                )
            ),
        shape = CardDefaults.shape(shape = shape),
        colors = CardDefaults.colors(
            containerColor = NuvioTheme.colors.surfaceHigh,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh
        )
    ) {
        // Horizontal padding drops from md to sm in icon-only mode, keeping the pill tight around
        // the lone icon.
        Row(
            modifier = Modifier.padding(
                horizontal = if (iconOnly) UnifiedTokens.Space.sm else UnifiedTokens.Space.md,
                vertical = UnifiedTokens.Space.sm
            ),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = item.icon,
                contentDescription = label,
                modifier = Modifier.size(UnifiedTokens.Layout.navIconSize),
                tint = NuvioTheme.colors.textPrimary.copy(alpha = 0.85f)
            )
            // Without the text, the Row holds one child, so spacedBy adds no gap.
            if (!iconOnly) {
                Text(
                    text = label,
                    color = NuvioTheme.colors.textPrimary,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}
