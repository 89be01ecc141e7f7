/*
 * Derives a dark background color and a mid-lightness accent color from an image. extractPalette
 * shrinks the bitmap off the main thread and picks the pixel whose saturation and mid lightness
 * score highest. It then keeps that pixel's hue and clamps its saturation and lightness into two
 * ranges. rememberDynamicPalette holds the result in Compose state, starting at the fallback. It
 * replaces the result on each successful image load, and a failure leaves the previous value.
 */
package com.valreren.app.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.ColorUtils
import coil3.compose.AsyncImagePainter
import coil3.toBitmap
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun extractPalette(bitmap: Bitmap): ExtractedPalette = withContext(Dispatchers.Default) {
    try {
        // Scaling to 64x64 limits the loop to 4096 pixels whatever the source size.
        val scaled = Bitmap.createScaledBitmap(bitmap, 64, 64, true)
        val pixels = IntArray(scaled.width * scaled.height)
        scaled.getPixels(pixels, 0, scaled.width, 0, 0, scaled.width, scaled.height)
        val hsl = FloatArray(3)
        // Seeding with the first pixel means that a fully gray image, where every score is 0,
        // still yields a color; the strict > keeps the earliest pixel among ties.
        var bestPixel = pixels[0]
        var bestScore = 0f
        // Prefer saturated pixels with mid-range lightness
        for (pixel in pixels) {
            ColorUtils.colorToHSL(pixel, hsl)
            val saturation = hsl[1]
            val lightness = hsl[2]
            // Saturation is weighted by a lightness tent that is 1 at L=0.5 and 0 at L=0 or 1; for
            // example S=0.8, L=0.3 gives 0.8*(1-0.4)=0.48.
            val score = saturation * (1f - abs(lightness - 0.5f) * 2f)
            if (score > bestScore) {
                bestScore = score
                bestPixel = pixel
            }
        }
        // hsl still holds the last scanned pixel, so the winner is converted again.
        ColorUtils.colorToHSL(bestPixel, hsl)
        val bgHsl = hsl.clone().apply {
            // Lightness 0.05–0.15 keeps the background dark; for example L=0.5 becomes 0.15.
            this[1] = this[1].coerceIn(0.1f, 0.6f)
            this[2] = this[2].coerceIn(0.05f, 0.15f)
        }
        val accentHsl = hsl.clone().apply {
            this[1] = this[1].coerceIn(0.45f, 0.85f)
            this[2] = this[2].coerceIn(0.45f, 0.65f)
        }
        ExtractedPalette(
            background = Color.hsl(bgHsl[0], bgHsl[1], bgHsl[2]),
            accent = Color.hsl(accentHsl[0], accentHsl[1], accentHsl[2])
        )
    } catch (_: Exception) {
        // Any exception during extraction yields the fixed default palette.
        ExtractedPalette.Default
    }
}

@Composable
fun rememberDynamicPalette(
    painter: AsyncImagePainter,
    fallback: ExtractedPalette = ExtractedPalette.Default
): ExtractedPalette {
    // remember has no key, so a later change to fallback is not picked up.
    var palette by remember { mutableStateOf(fallback) }
    
    // Each Success emission from the painter's state flow recomputes the palette.
    LaunchedEffect(painter.state) {
        painter.state.collect { state ->
            if (state is AsyncImagePainter.State.Success) {
                try {
                    // If conversion throws, the catch keeps whatever palette was already shown.
                    val bitmap = state.result.image.toBitmap()
                    palette = extractPalette(bitmap)
                } catch (_: Exception) {
                    // Ignore palette extraction failure
                }
            }
        }
    }
    return palette
}
