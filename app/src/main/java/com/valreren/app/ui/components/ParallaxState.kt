package com.valreren.app.ui.components

import androidx.compose.runtime.Stable

/**
 * Holds the scroll offset from which layer offsets are computed.
 */
@Stable
data class ParallaxState(val scrollOffset: Float) {
    /**
     * Linear: offset 200 with factor 0.5 gives 100; factor 0 keeps the layer still.
     */
    fun layerTranslationY(speedFactor: Float): Float = scrollOffset * speedFactor
}
