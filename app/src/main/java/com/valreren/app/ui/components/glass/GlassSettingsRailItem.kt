/*
 * Draws one entry of a TV settings side rail as a clickable rounded surface with an optional
 * leading icon, a one-line title and a trailing chevron. The caller owns the selection state
 * through isSelected. Focus state is tracked locally from the surface's focus events and reported
 * back through onFocused. Container color, text color and weight, start padding, the accent bar
 * and the chevron opacity all depend on those two flags.
 */
package com.valreren.app.ui.components.glass

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * onClick is passed straight to the Surface. onFocused is not called from the focus callback
 * itself; it runs from the effect below each time the item gains focus.
 */
@Composable
fun GlassSettingsRailItem(
    title: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    onFocused: () -> Unit = {}
) {
    val metrics = LocalTvLayoutMetrics.current
    
    // This is written only by onFocusChanged further down. Because it is remembered, it resets to
    // false if the item leaves composition.
    var isFocused by remember { mutableStateOf(false) }
    
    // The effect is keyed on isFocused, so it restarts only when focus changes, not on every
    // recomposition. A false to true change calls onFocused once; losing focus restarts the effect
    // without a call.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            onFocused()
        }
    }
    
    val selectedContainerColor = NuvioTheme.colors.accent.copy(alpha = 0.16f)
    val focusedContainerColor = NuvioTheme.colors.focusBackground

    // Only selection tints the resting container. Focused and pressed looks come from the
    // Surface's own focusedContainerColor and pressedContainerColor. A focused selected item
    // therefore shows the focus background rather than the accent tint.
    val containerColor = when {
        isSelected -> selectedContainerColor
        else -> Color.Transparent
    }

    val activeAccent = NuvioTheme.colors.accent
    val activeAccentWidth = UnifiedTokens.Space.xxs
    val focusRingColorValue = NuvioTheme.colors.focusRing
    val focusedBackgroundColorValue = NuvioTheme.colors.focusBackground
    val focusBorderWidth = 3.dp

    // For example, an unselected item that gains focus switches from textSecondary to textPrimary.
    // An item that is neither selected nor focused stays textSecondary.
    val textColor = when {
        isSelected || isFocused -> NuvioTheme.colors.textPrimary
        else -> NuvioTheme.colors.textSecondary
    }

    Surface(
        onClick = onClick,
        modifier = modifier
            .padding(vertical = UnifiedTokens.Space.xxs)
            .onFocusChanged {
                // Each focus change writes this state, which recomposes the text color and starts
                // the keyed effect above.
                isFocused = it.isFocused
            }
            .heightIn(min = 56.dp)
            .fillMaxWidth(),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.md)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            focusedContainerColor = focusedContainerColor,
            pressedContainerColor = focusedBackgroundColorValue.copy(alpha = 0.4f)
        ),
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = 1.03f
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(focusBorderWidth, focusRingColorValue),
                shape = RoundedCornerShape(UnifiedTokens.Radius.md)
            )
        )
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The accent bar is drawn only for the selected item. Only its start corners are
            // rounded, so it follows the surface's rounded left edge.
            if (isSelected) {
                Box(
                    modifier = Modifier
                        .width(activeAccentWidth)
                        .fillMaxHeight()
                        .background(
                            color = activeAccent,
                            shape = RoundedCornerShape(
                                topStart = UnifiedTokens.Radius.md,
                                bottomStart = UnifiedTokens.Radius.md
                            )
                        )
                )
            }

            // When selected, the start padding grows from md to lg so the title and icon sit clear
            // of the accent bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = if (isSelected) UnifiedTokens.Space.lg else UnifiedTokens.Space.md,
                        end = UnifiedTokens.Space.md,
                        top = UnifiedTokens.Space.md,
                        bottom = UnifiedTokens.Space.md
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The weight makes this inner row take all width left after the chevron. A long
                // title is then cut with an ellipsis instead of pushing the chevron out of the
                // row.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    if (icon != null) {
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.textSecondary
                        )
                        // This gap is added only together with an icon, so items without an icon
                        // start their title right at the row padding.
                        Box(modifier = Modifier.width(UnifiedTokens.Space.sm))
                    }

                    Text(
                        text = title,
                        color = textColor,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = if (isSelected) UnifiedTokens.Type.weightSemiBold else UnifiedTokens.Type.weightMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // The chevron is not focusable and has no description. Its tertiary color is drawn
                // at 0.7 alpha on the selected item and 0.35 otherwise.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = NuvioTheme.colors.textTertiary.copy(alpha = if (isSelected) 0.7f else 0.35f)
                )
            }
        }
    }
}
