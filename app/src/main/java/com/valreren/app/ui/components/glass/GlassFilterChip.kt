/*
 * Draws a TV filter pill that shows a selected state and a focus state separately. Focus, read
 * from rememberTvFocusState, drives the scale animation and glow. The selected flag goes to
 * glassSurface and, together with focus, picks the text emphasis. The chip keeps no selection
 * state of its own, so the caller must update selected from onClick.
 */
package com.valreren.app.ui.components.glass

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.tv.material3.Text

import com.valreren.app.ui.focus.rememberTvFocusState
import com.valreren.app.ui.theme.GlassMotion
import com.valreren.app.ui.theme.GlassTokens
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Selection is owned by the caller, so a click changes nothing here until the caller passes a new
 * selected value.
 */
@Composable
fun GlassFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val (interactionSource, focusedState) = rememberTvFocusState()
    val isFocused by focusedState
    // Uses the same focus spring toward GlassTokens.focusScale and back to 1f, so only focus
    // enlarges the chip and selection never does.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) GlassTokens.focusScale else 1f,
        animationSpec = GlassMotion.focusSpring,
        label = "filterChipScale",
    )
    val shape = RoundedCornerShape(GlassTokens.pillRadius)
    // A selected but unfocused chip stays at normal size without glow, and shows only the selected
    // surface styling.
    Box(
        modifier = modifier
            .scale(scale)
            .glassFocusGlow(isFocused = isFocused, cornerRadius = GlassTokens.pillRadius)
            .glassSurface(
                shape = shape,
                focused = isFocused,
                selected = selected,
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
        contentAlignment = Alignment.TopStart,
    ) {
        // Either selected or focused raises the emphasis. For example, selected=false with focus
        // gives the primary color and bold weight, while both false gives the secondary color and
        // medium weight.
        Text(
            text = label,
            color = if (selected || isFocused) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = if (selected || isFocused) UnifiedTokens.Type.weightBold else UnifiedTokens.Type.weightMedium,
        )
    }
}
