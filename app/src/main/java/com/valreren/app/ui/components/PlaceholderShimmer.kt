package com.valreren.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * One shimmer sweep (0 to 1000, every 1400 ms, as rememberShimmerBrush) shared by every placeholder
 * drawn from it, so a row of skeleton cards stays in phase; [label] names the transition.
 */
@Composable
fun rememberPlaceholderShimmerOffsetState(label: String): State<Float> =
    rememberInfiniteTransition(label = label).animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(animation = tween(durationMillis = 1400, easing = LinearEasing)),
        label = "${label}_offset",
    )
