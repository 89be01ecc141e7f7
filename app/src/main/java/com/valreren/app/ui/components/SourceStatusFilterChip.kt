/*
 * Draws a TV filter chip for one source, styled by its status. ERROR recolors the text, containers
 * and borders in error tints and plays a one-time alpha pulse and horizontal shake. LOADING puts a
 * small spinner before the name. SUCCESS and null keep the normal theme colors. Focus is tracked
 * locally so the text and spinner colors can follow it. Both clicking and selecting on focus are
 * gated by isSelectable. The animation values are read inside graphicsLayer, so they change only
 * the drawing, not the layout.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.FilterChip
import androidx.tv.material3.FilterChipDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun SourceStatusFilterChip(
    name: String,
    isSelected: Boolean,
    status: SourceChipStatus? = SourceChipStatus.SUCCESS,
    isSelectable: Boolean = true,
    onClick: () -> Unit,
    onFocusSelect: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Written only by onFocusChanged below and false until the first focus event; it feeds the
    // text and spinner colors.
    var isFocused by remember { mutableStateOf(false) }
    val errorState = status == SourceChipStatus.ERROR
    val loadingState = status == SourceChipStatus.LOADING
    // Loading, success and null all count as non-error here, so they share the normal container
    // colors.
    val emphasizeNonErrorState = !errorState

    // Remembered so the animation values survive recomposition; the offset is in pixels because it
    // feeds translationX.
    val shakeOffsetPx = remember { Animatable(0f) }
    val alphaPulse = remember { Animatable(1f) }
    // On entering the error state: a short alpha pulse followed by a damped horizontal shake.
    LaunchedEffect(errorState) {
        // Both values snap back to rest on every key change, so leaving ERROR mid-animation
        // cancels this run and never leaves the chip faded or shifted.
        shakeOffsetPx.snapTo(0f)
        alphaPulse.snapTo(1f)
        if (!errorState) return@LaunchedEffect
        // Each animateTo suspends until it finishes, so the pulse dips to 0.90 over 120 ms and
        // recovers over 160 ms before the shake begins.
        alphaPulse.animateTo(0.90f, tween(120, easing = FastOutSlowInEasing))
        alphaPulse.animateTo(1f, tween(160, easing = FastOutSlowInEasing))
        val strongShake = 3f
        val softShake = 2f
        // The offset runs 0 → 3 → -3 → 2 → -2 → 0 px over 80+110+90+90+140 = 510 ms, about 790 ms
        // including the pulse.
        shakeOffsetPx.animateTo(strongShake, tween(80, easing = FastOutSlowInEasing))
        shakeOffsetPx.animateTo(-strongShake, tween(110, easing = FastOutSlowInEasing))
        shakeOffsetPx.animateTo(softShake, tween(90, easing = FastOutSlowInEasing))
        shakeOffsetPx.animateTo(-softShake, tween(90, easing = FastOutSlowInEasing))
        shakeOffsetPx.animateTo(0f, tween(140, easing = FastOutSlowInEasing))
    }

    // Error takes priority, so an errored chip keeps the error text color even when focused or
    // selected.
    val textColor = when {
        errorState -> NuvioTheme.colors.error
        isSelected || isFocused -> NuvioTheme.colors.onSecondary
        else -> NuvioTheme.colors.textSecondary
    }

    val fxModifier = modifier
        .graphicsLayer {
            alpha = alphaPulse.value
            translationX = shakeOffsetPx.value
        }
        .onFocusChanged {
            isFocused = it.isFocused
            // Fires only when an unselected, selectable chip gains focus, so moving focus onto an
            // already selected chip does not call it again.
            if (isFocused && !isSelected && isSelectable) {
                onFocusSelect?.invoke()
            }
        }

    // In error, the four container tints rise from alpha 0.05 when idle to 0.09 when focused and
    // selected; otherwise every state except idle uses secondary.
    val containerColorFxInstance =
        if (emphasizeNonErrorState) NuvioTheme.colors.backgroundCard
        else NuvioTheme.colors.error.copy(alpha = 0.05f)
    val focusedContainerFxInstance =
        if (emphasizeNonErrorState) NuvioTheme.colors.secondary
        else NuvioTheme.colors.error.copy(alpha = 0.08f)
    val selectedContainerFxInstance =
        if (emphasizeNonErrorState) NuvioTheme.colors.secondary
        else NuvioTheme.colors.error.copy(alpha = 0.07f)
    val focusedSelectedFxInstance =
        if (emphasizeNonErrorState) NuvioTheme.colors.secondary
        else NuvioTheme.colors.error.copy(alpha = 0.09f)

    val colors = FilterChipDefaults.colors(
        containerColor = containerColorFxInstance,
        contentColor = textColor,
        focusedContainerColor = focusedContainerFxInstance,
        focusedContentColor = textColor,
        selectedContainerColor = selectedContainerFxInstance,
        selectedContentColor = textColor,
        focusedSelectedContainerColor = focusedSelectedFxInstance,
        focusedSelectedContentColor = textColor
    )

    // Focused borders are 2 dp and unfocused borders are 1 dp; in error, each stroke switches to
    // an error tint with alpha from 0.7 to 0.8.
    val border = FilterChipDefaults.border(
        border = Border(
            BorderStroke(
                1.dp,
                if (errorState) NuvioTheme.colors.error.copy(alpha = 0.7f) else NuvioTheme.colors.border
            ),
            shape = RoundedCornerShape(UnifiedTokens.Radius.md)
        ),
        focusedBorder = Border(
            BorderStroke(
                2.dp,
                if (errorState) NuvioTheme.colors.error.copy(alpha = 0.8f) else NuvioTheme.colors.focusRing
            ),
            shape = RoundedCornerShape(UnifiedTokens.Radius.md)
        ),
        selectedBorder = Border(
            BorderStroke(
                1.dp,
                if (errorState) NuvioTheme.colors.error.copy(alpha = 0.75f) else NuvioTheme.colors.primary
            ),
            shape = RoundedCornerShape(UnifiedTokens.Radius.md)
        ),
        focusedSelectedBorder = Border(
            BorderStroke(
                2.dp,
                if (errorState) NuvioTheme.colors.error.copy(alpha = 0.8f) else NuvioTheme.colors.focusRing
            ),
            shape = RoundedCornerShape(UnifiedTokens.Radius.md)
        )
    )

    FilterChip(
        selected = isSelected,
        onClick = { if (isSelectable) onClick() },
        modifier = fxModifier,
        shape = FilterChipDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.md)),
        colors = colors,
        border = border,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
            ) {
                if (loadingState) {
                    // Uses the same focus and selection color rule as the text, minus the error
                    // branch, since a chip cannot be loading and errored at once.
                    CircularProgressIndicator(
                        modifier = Modifier.size(UnifiedTokens.Space.sm),
                        color = if (isFocused || isSelected) NuvioTheme.colors.onSecondary else NuvioTheme.colors.textSecondary,
                        strokeWidth = 1.5.dp
                    )
                }
                Text(
                    text = name,
                    color = textColor,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    )
}
