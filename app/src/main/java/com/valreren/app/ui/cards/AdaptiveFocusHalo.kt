package com.valreren.app.ui.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun rememberPosterDominantColor(
    posterUrl: String?,
    fallback: Color = Color.White
): Color {
    // No color is extracted from the poster; the fallback is always returned.
    return fallback
}
