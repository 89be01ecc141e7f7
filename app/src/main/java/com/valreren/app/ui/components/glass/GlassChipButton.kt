/*
 * Draws a TV pill button whose size, glass styling and label emphasis follow remote focus. One
 * focus reading from rememberTvFocusState drives the scale animation, the glow, the surface's
 * focused styling and the text color and weight. The same interaction source is handed to both
 * clickable and focusable, so click and focus report into that one focus state.
 */
package com.valreren.app.ui.components.glass

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text

import com.valreren.app.ui.focus.rememberTvFocusState
import com.valreren.app.ui.theme.GlassMotion
import com.valreren.app.ui.theme.GlassTokens
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Focusable glass pill with a text label that scales up and glows while focused.
 */
@Composable
fun GlassChipButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // focusedState is read through a delegate, so each focus change recomposes this function and
    // flips every focus-dependent choice below together.
    val (interactionSource, focusedState) = rememberTvFocusState()
    val isFocused by focusedState
    // Springs toward GlassTokens.focusScale on focus and back to 1f on blur, so the chip eases
    // between sizes instead of jumping.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) GlassTokens.focusScale else 1f,
        animationSpec = GlassMotion.focusSpring,
        label = "chipButtonScale",
    )
    val shape = RoundedCornerShape(GlassTokens.pillRadius)
    // Modifier order matters here. Scale comes first so the glow and glass surface grow with the
    // chip. Padding comes last so the label sits inset inside the surface. Indication is null, so
    // the glow and surface styling are the only visual feedback.
    Box(
        modifier = modifier
            .scale(scale)
            .glassFocusGlow(isFocused = isFocused, cornerRadius = GlassTokens.pillRadius)
            .glassSurface(
                shape = shape,
                focused = isFocused,
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .focusable(interactionSource = interactionSource)
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
        contentAlignment = Alignment.TopStart,
    ) {
        // Focus raises the label to the primary color and SemiBold weight, so it matches the
        // enlarged, glowing pill.
        Text(
            text = label,
            color = if (isFocused) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = if (isFocused) FontWeight.SemiBold else FontWeight.Medium,
        )
    }
}
