package com.valreren.app.ui.cards

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.dp
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * A radial glow that fades toward edges and remains transparent in the center,
 * so artwork stays unobscured. Animates in when isFocused.
 */
@Composable
fun Modifier.adaptiveFocusHalo(
    isFocused: Boolean,
    glowColor: Color,
    glowRadiusDp: Float = 40f,
    cornerRadiusDp: Float = 12f,
): Modifier {
    // Animating the radius down to 0 shrinks the halo away instead of cutting it off. The same
    // duration as alpha keeps both in step.
    val radius by animateFloatAsState(
        targetValue = if (isFocused) glowRadiusDp else 0f,
        animationSpec = tween(UnifiedTokens.Motion.focus),
        label = "haloRadius"
    )

    val alpha by animateFloatAsState(
        targetValue = if (isFocused) 0.85f else 0f,
        animationSpec = tween(UnifiedTokens.Motion.focus),
        label = "haloAlpha"
    )

    // Radius is read inside the cache block, so the shader is rebuilt on every animated radius
    // frame and on size changes.
    return this.drawWithCache {
        val cornerPx = cornerRadiusDp.dp.toPx()
        // For example, 40 dp at density 2 gives 80 px.
        val r = radius.dp.toPx()

        // Keep the shader radius positive
        val safeR = r.coerceAtLeast(0.5f)

        // The gradient is centred on the card, so corners only get glow once the radius passes
        // half the diagonal.
        val center = Offset(size.width / 2f, size.height / 2f)

        // Transparent center ensures poster remains clean
        val colors = listOf(
            glowColor.copy(alpha = 0f),      // center clean
            glowColor.copy(alpha = 0.35f),   // mid glow
            glowColor.copy(alpha = 0.60f),   // strongest ring
            Color.Transparent                // fade out
        )

        // Stops define where each color is placed along the radius (0..1)
        val stops = listOf(0f, 0.55f, 0.8f, 1f)

        val shader = RadialGradientShader(
            center = center,
            radius = safeR,
            colors = colors,
            colorStops = stops,
            tileMode = TileMode.Clamp
        )
        val brush = ShaderBrush(shader)

        // Alpha is read only at draw time, so alpha changes redraw without rebuilding the shader.
        onDrawBehind {
            // Skip work if invisible
            if (alpha <= 0.01f || radius <= 0.5f) return@onDrawBehind

            // Screen blending can only lighten what lies beneath.
            drawRoundRect(
                brush = brush,
                cornerRadius = CornerRadius(cornerPx),
                alpha = alpha,
                blendMode = BlendMode.Screen
            )
        }
    }
}
