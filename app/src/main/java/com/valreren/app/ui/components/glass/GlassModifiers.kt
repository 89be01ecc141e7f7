/*
 * Compose Modifier extensions that build a frosted-glass look from GlassTokens values: a blurred,
 * gradient-filled panel; a card surface whose fill and border follow focus and selection; a glow
 * behind focused items; and a full-size ambient backdrop. Each one returns a chain built on its
 * receiver, so callers can stack them. The glow and the backdrop paint in drawBehind, under the
 * content. Only glassPanel is composable, and only it needs a HazeState, which it uses for
 * blurring.
 */
package com.valreren.app.ui.components.glass

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valreren.app.ui.theme.GlassTokens
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect

@Composable
fun Modifier.glassPanel(
    hazeState: HazeState?,
    shape: RoundedCornerShape = RoundedCornerShape(GlassTokens.panelRadius),
    blurEnabled: Boolean = true,
    blurProgress: Float = 1f
): Modifier {
    // Blur is added only when there is a state, blur is enabled and progress is positive.
    // Otherwise an empty Modifier leaves an unblurred gradient panel.
    val blur = if (hazeState != null && blurEnabled && blurProgress > 0f) {
        // Clipping before the effect keeps the blur inside the panel's shape.
        Modifier.clip(shape).hazeEffect(state = hazeState) {
            // Progress scales both values linearly. For example, 0.5 gives half the token blur
            // radius and a noise factor of 0.0175, so animating progress fades the effect in.
            blurRadius = GlassTokens.blurRadius * blurProgress
            noiseFactor = 0.035f * blurProgress
        }
    } else Modifier

    // The blur comes first, then the clip, gradient and border, so the tint and outline paint over
    // the blurred backdrop. The border is half the focus border width.
    return this
        .then(blur)
        .clip(shape)
        .background(
            brush = Brush.verticalGradient(
                listOf(
                    GlassTokens.glassPanelGradientTop,
                    GlassTokens.glassPanelGradientMid,
                    GlassTokens.glassPanelGradientBottom,
                )
            )
        )
        .border(GlassTokens.focusBorderWidth / 2, GlassTokens.glassBorder, shape)
}

fun Modifier.glassSurface(
    shape: RoundedCornerShape = RoundedCornerShape(GlassTokens.cardRadius),
    selected: Boolean = false,
    focused: Boolean = false,
): Modifier {
    // Focus takes priority over selection: a card that is both gets the focused fill, border
    // colour and width.
    val fill = when {
        focused -> Brush.verticalGradient(listOf(GlassTokens.glassBgFocused, GlassTokens.glassBgHover))
        selected -> Brush.verticalGradient(listOf(GlassTokens.glassBgSelected, GlassTokens.glassBg))
        else -> Brush.verticalGradient(listOf(GlassTokens.glassBg, Color.Transparent))
    }
    val border = when {
        focused -> GlassTokens.glassBorderFocused
        selected -> GlassTokens.glassBorderSelected
        else -> GlassTokens.glassBorder
    }
    // Every unfocused card, selected or not, keeps a 1 dp border.
    val borderWidth = if (focused) GlassTokens.focusBorderWidth else 1.dp
    return this
        .clip(shape)
        .background(brush = fill)
        .border(borderWidth, border, shape)
}

fun Modifier.glassFocusGlow(
    isFocused: Boolean,
    glowColor: Color = GlassTokens.glowAccent,
    cornerRadius: Dp = GlassTokens.cardRadius,
    intense: Boolean = false,
): Modifier {
    // An unfocused item gets its receiver back unchanged, so no draw block is added.
    if (!isFocused) return this
    return this.drawBehind {
        val radius = cornerRadius.toPx()
        val blurPx = if (intense) 14.dp.toPx() else 10.dp.toPx()
        val glowAlpha = if (intense) 0.45f else 0.32f

        // The gradient fades from the tinted colour at the centre to transparent at 65% of the
        // larger side, so a 400x200 item fades out at 260 px. The corners are widened by 14 dp or
        // 10 dp.
        drawRoundRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    glowColor.copy(alpha = glowAlpha),
                    Color.Transparent,
                ),
                center = center,
                radius = size.maxDimension * 0.65f,
            ),
            cornerRadius = CornerRadius(radius + blurPx),
        )
        // A 1.5 dp stroke outlines the item at the plain corner radius, on top of the glow.
        drawRoundRect(
            color = GlassTokens.glowInner,
            cornerRadius = CornerRadius(radius),
            style = Stroke(width = 1.5f.dp.toPx()),
        )
    }
}

fun Modifier.glassAmbientBackground(): Modifier {
    return this.drawBehind {
        drawRect(
            brush = Brush.verticalGradient(
                listOf(
                    GlassTokens.ambientTop,
                    GlassTokens.ambientMid,
                    GlassTokens.ambientBottom,
                )
            )
        )
        // Both glows are sized from width alone. For 1000x800, the blue one is centred at (180,
        // 96) with a radius of 550.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(GlassTokens.ambientGlowBlue, Color.Transparent),
                radius = size.width * 0.55f,
            ),
            radius = size.width * 0.55f,
            center = center.copy(
                x = size.width * 0.18f,
                y = size.height * 0.12f,
            )
        )
        // For that same 1000x800 size, the violet glow sits at (820, 704) with a radius of 450,
        // opposite the blue one.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(GlassTokens.ambientGlowViolet, Color.Transparent),
                radius = size.width * 0.45f,
            ),
            radius = size.width * 0.45f,
            center = center.copy(
                x = size.width * 0.82f,
                y = size.height * 0.88f,
            )
        )
    }
}
