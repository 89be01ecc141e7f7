package com.valreren.app.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Creates and remembers the parallax scroll state from a [LazyListState].
 * Observes the first visible item's scroll offset and exposes it for layer translation.
 */
@Composable
fun rememberParallaxState(lazyListState: LazyListState): ParallaxState {
    val scrollOffset = remember { mutableFloatStateOf(0f) }

    // Restarts collection when a different LazyListState is passed; the old flow is cancelled.
    LaunchedEffect(lazyListState) {
        snapshotFlow {
            // snapshotFlow emits only when this value changes, so repeated layouts with the same
            // offset don't write the state.
            lazyListState.firstVisibleItemScrollOffset.toFloat()
        }.collect { offset ->
            scrollOffset.floatValue = offset
        }
    }

    // Keyed on the current offset, so every new offset yields a new ParallaxState and triggers
    // recomposition of readers, since the class is immutable.
    return remember(scrollOffset.floatValue) {
        ParallaxState(scrollOffset = scrollOffset.floatValue)
    }
}

/**
 * Applies parallax layer offset using graphicsLayer { translationY }.
 *
 * @param state The [ParallaxState] from [rememberParallaxState].
 * @param speedFactor Multiplier for the scroll offset.
 */
fun Modifier.parallaxLayer(
    state: ParallaxState,
    speedFactor: Float,
): Modifier = this.graphicsLayer {
    // Read inside the graphicsLayer block, so only the layer property is applied.
    translationY = state.layerTranslationY(speedFactor)
}
