/*
 * Provides modifier extensions that give a composable focus feedback by scaling it up and fading
 * in a colored border. The focus-driven modifier takes a caller-supplied focus flag and animates
 * both effects from it. The auto variant keeps its own flag, updated by focus events, and passes
 * it to that modifier. The clickable variant adds tap and long-press detection on top of the same
 * indicator.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Apply NEX-style focus indicator to ANY clickable composable on TV.
 * Adds: scale 1.04x + colored border on D-pad focus.
 *
 * Usage:
 * Box(Modifier.clickable { ... }.nexFocusIndicator(isFocused))
 */
fun Modifier.nexFocusIndicator(
    isFocused: Boolean,
    accentColor: Color = UnifiedTokens.Focus.ring,
    scale: Float = 1.04f,
    borderWidth: Dp = UnifiedTokens.Focus.borderWidth,
    shape: Shape = RoundedCornerShape(UnifiedTokens.Radius.md),
): Modifier = this.composed {
    // The spring's medium-bouncy damping and low stiffness let the scale overshoot a little,
    // heading to 1.04 by default when focused and back to 1 when not.
    val focusScale by animateFloatAsState(
        targetValue = if (isFocused) scale else 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow,
        ),
        label = "focusScale",
    )
    // The border fades separately, from alpha 0 to 1, with a stiffer spring so it settles faster
    // than the scale.
    val borderAlpha by animateFloatAsState(
        targetValue = if (isFocused) 1f else 0f,
        animationSpec = spring(stiffness = Spring.StiffnessMedium),
        label = "focusBorder",
    )
    // The scale comes before the border in the chain, so the border is drawn scaled along with the
    // content.
    this
        .scale(focusScale)
        .then(
            if (borderAlpha > 0f) {
                // The border is added only while alpha is above 0, so an element that has fully
                // faded out carries no border.
                Modifier.border(
                    width = borderWidth,
                    color = accentColor.copy(alpha = borderAlpha),
                    shape = shape,
                )
            } else Modifier
        )
}

/**
 * Variant that tracks the focus state itself via onFocusChanged.
 * Usage:
 * Box(Modifier.nexAutoFocusIndicator())
 */
fun Modifier.nexAutoFocusIndicator(
    accentColor: Color = UnifiedTokens.Focus.ring,
    scale: Float = 1.04f,
    borderWidth: Dp = UnifiedTokens.Focus.borderWidth,
    shape: Shape = RoundedCornerShape(UnifiedTokens.Radius.md),
): Modifier = this.composed {
    // The remembered flag survives recomposition, and writing it from the focus callback triggers
    // a recomposition that reads the new value.
    val focused = remember { mutableStateOf(false) }
    // onFocusChanged reports the state of a focus target after it in the chain or in the content;
    // without one, the flag stays false.
    this
        .onFocusChanged { focused.value = it.isFocused }
        .nexFocusIndicator(focused.value, accentColor, scale, borderWidth, shape)
}

/**
 * Combines tap and long-press handling with the NEX scale/border
 * focus indicator.
 */
@Composable
fun Modifier.nexClickableFocus(
    isFocused: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    accentColor: Color = UnifiedTokens.Focus.ring,
    scale: Float = 1.04f,
    borderWidth: Dp = UnifiedTokens.Focus.borderWidth,
    shape: Shape = RoundedCornerShape(UnifiedTokens.Radius.md),
): Modifier = this.composed {
    // Focus is not tracked here; the caller must supply isFocused.
    this
        .nexFocusIndicator(isFocused, accentColor, scale, borderWidth, shape)
        .pointerInput(onClick, onLongClick) {
            // Keying on both lambdas restarts detection when either changes, so stale callbacks
            // are not kept; a null onLongClick makes long presses do nothing.
            detectTapGestures(
                onTap = { onClick() },
                onLongPress = { onLongClick?.invoke() },
            )
        }
}
