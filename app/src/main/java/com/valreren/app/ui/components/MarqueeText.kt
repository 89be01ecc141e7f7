package com.valreren.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.tv.material3.LocalTextStyle
import androidx.tv.material3.Text
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Reusable marquee text that scrolls overflowing text when [isFocused] is true.
 *
 * When unfocused, text is clipped and truncated with ellipsis.
 * When focused and the text overflows the container, it scrolls to reveal
 * the full text then resets and pauses before repeating.
 */
@Composable
fun MarqueeText(
    text: String,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    /** Duration of one scroll pass in milliseconds */
    scrollSpeedMs: Int = 6000,
    /** Pause duration before and after scrolling */
    pauseMs: Int = 1200
) {
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    var containerWidth by remember { mutableStateOf(0) }
    val density = LocalDensity.current

    // The width check keeps scrolling off until the Box has been measured at least once.
    val hasOverflow = remember(textLayoutResult, containerWidth) {
        val layout = textLayoutResult
        val container = containerWidth
        layout != null && layout.hasVisualOverflow && container > 0
    }

    val shouldScroll = isFocused && hasOverflow

    val infiniteTransition = rememberInfiniteTransition(label = "marquee")
    // When scrolling is off the target equals the initial value, so the offset stays at 0 and
    // offsetPx drops to 0 through shouldScroll.
    val scrollOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = if (shouldScroll) -1f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = scrollSpeedMs + pauseMs * 2,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "marqueeScroll"
    )

    // Calculate the maximum scroll distance in pixels
    val maxScrollPx = remember(textLayoutResult, containerWidth) {
        // The full single-line text width comes from the intrinsic width, because the layout size
        // is clamped to the container; the value is refreshed when either key changes.
        textLayoutResult?.let {
            max(it.multiParagraph.maxIntrinsicWidth.roundToInt() - containerWidth, 0)
        } ?: 0
    }

    // Map the 0..1 animation progress to a meaningful scroll:
    // [0 .. pauseFraction): pause at start
    // [pauseFraction .. pauseFraction+scrollFraction): scroll right-to-left
    // [pauseFraction+scrollFraction .. 1): pause at end
    val offsetPx = remember(scrollOffset, maxScrollPx, scrollSpeedMs, pauseMs) {
        // Checking shouldScroll here as well stops leftover animation values from moving the text
        // after focus is lost.
        if (maxScrollPx <= 0 || !shouldScroll) {
            0f
        } else {
            val total = scrollSpeedMs + pauseMs * 2
            // scrollOffset runs from 0 toward -1, so it is negated and the double modulo folds it
            // into 0..1; for example -0.25 becomes 0.25 instead of staying negative.
            val normalizedProgress = ((-scrollOffset % 1f) + 1f) % 1f
            val elapsedMs = normalizedProgress * total

            when {
                // Pause at start
                elapsedMs < pauseMs -> 0f
                // Scroll phase
                elapsedMs < pauseMs + scrollSpeedMs -> {
                    // With the defaults the cycle is 6000 + 2 * 1200 = 8400 ms; at an elapsed 4200
                    // ms this gives (4200 - 1200) / 6000 = 0.5, half of the maximum scroll.
                    val scrollProgress = (elapsedMs - pauseMs) / scrollSpeedMs
                    -maxScrollPx * scrollProgress.toFloat()
                }
                // Pause at end
                else -> -maxScrollPx.toFloat()
            }
        }
    }

    Box(
        modifier = modifier
            .clipToBounds()
            .onSizeChanged { size -> containerWidth = size.width },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            style = style,
            color = color,
            maxLines = 1,
            overflow = if (shouldScroll) TextOverflow.Clip else TextOverflow.Ellipsis,
            onTextLayout = { layout ->
                textLayoutResult = layout
            },
            modifier = Modifier.offset {
                // Reading offsetPx inside the offset lambda shifts only the placement of the text;
                // the width and ellipsis come from the text layout.
                IntOffset(x = offsetPx.roundToInt(), y = 0)
            }
        )
    }
}
