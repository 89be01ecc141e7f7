/*
 * Shows a dimmed full-screen panel over the player while it buffers, with three pulsing accent
 * dots above the caller's message and a fixed reassurance line. BufferingOverlay fades the whole
 * panel in and out whenever visible changes. The private PulsingDots helper runs its dot
 * animations from one infinite transition. The overlay keeps no state of its own beyond the
 * visible flag and message passed in.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun BufferingOverlay(
    message: String,
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    // Both enter and exit fades last 300 ms. The content stays composed during the exit fade, so
    // the message remains on screen until the fade finishes; once fully hidden, the content leaves
    // composition.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(300)),
        exit = fadeOut(animationSpec = tween(300)),
        label = "bufferingOverlay",
    ) {
        // The 0.85 alpha background dims whatever is underneath without hiding it fully, and
        // fillMaxSize stretches the panel over all the space the caller's modifier allows.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(NuvioTheme.colors.background.copy(alpha = 0.85f)),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Animated pulsing dots
                PulsingDots()

                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

                // Full width with horizontal padding makes long messages wrap and stay centred,
                // clear of the screen edges.
                Text(
                    text = message,
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.subtitle,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = UnifiedTokens.Space.xxl),
                )

                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

                // This secondary line is a fixed literal rather than a parameter, so it reads the
                // same for every buffering message.
                Text(
                    text = "This should only take a moment",
                    color = NuvioTheme.colors.textTertiary,
                    fontSize = UnifiedTokens.Type.control,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = UnifiedTokens.Space.xxl),
                )
            }
        }
    }
}

@Composable
private fun PulsingDots(modifier: Modifier = Modifier) {
    // A single transition owns all three dot animations. They run on one clock for as long as
    // PulsingDots stays composed and stop when it leaves composition.
    val transition = rememberInfiniteTransition(label = "pulsingDots")

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each dot ramps alpha from 0.3 to 1 and back. The delay sits inside the repeated tween,
        // so the dots begin 0, 200 and 400 ms apart, and each half-cycle lasts 800 ms plus that
        // dot's delay: 800, 1000 and 1200 ms.
        repeat(3) { index ->
            val alpha by transition.animateFloat(
                initialValue = 0.3f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 800,
                        delayMillis = index * 200,
                        easing = LinearEasing,
                    ),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "dot$index",
            )

            // The dot's diameter uses the same spacing token as the gap between dots. Applying
            // alpha before clip and background fades the whole circle together.
            Box(
                modifier = Modifier
                    .size(UnifiedTokens.Space.sm)
                    .alpha(alpha)
                    .clip(CircleShape)
                    .background(NuvioTheme.colors.accent),
            )
        }
    }
}
