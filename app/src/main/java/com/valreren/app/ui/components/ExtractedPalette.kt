package com.valreren.app.ui.components

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * Background and accent colors extracted from an image.
 */
@Stable
data class ExtractedPalette(
    val background: Color,
    val accent: Color
) {
    companion object {
        /**
         * Near-black background with a saturated red accent, used before extraction or when it
         * fails.
         */
        val Default = ExtractedPalette(
            background = Color(0xFF050505),
            accent = Color(0xFFE50914)
        )
    }
}
