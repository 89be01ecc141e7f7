/*
 * Draws a blurred, offset and spread shadow of a shape, either behind a composable's content or
 * inset inside it, through a drawWithCache modifier. shadowBox checks its arguments once, then on
 * each draw builds a paint with an optional blur mask, sizes the shape's outline by the spread and
 * draws it shifted by the offset. For an inset shadow it first clips to the shape and opens an
 * alpha-inverting layer, and a single restore undoes the clip, the layer and the translation
 * together. clipOutline turns each Outline kind into a canvas clip, and the finished modifier is
 * optionally clipped to the shape.
 */
package com.valreren.app.ui.cards

import android.graphics.BlurMaskFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import kotlin.math.abs

// -----------------------------------------
// Minimal logic helpers
// -----------------------------------------
inline fun Modifier.conditional(
    condition: Boolean,
    ifTrue: Modifier.() -> Modifier,
    ifFalse: Modifier.() -> Modifier = { this },
): Modifier = if (condition) then(ifTrue(Modifier)) else then(ifFalse(Modifier))

/**
 * Any unspecified color, a NaN radius, an unspecified offset or a negative blur throws
 * IllegalArgumentException when the modifier is built, before anything is drawn; a negative spread
 * is allowed.
 */
@Stable
fun Modifier.shadowBox(
    color: Color,
    blurRadius: Dp,
    spreadRadius: Dp = 0.dp,
    offset: DpOffset = DpOffset.Zero,
    shape: Shape = RectangleShape,
    clip: Boolean = true,
    inset: Boolean = false,
): Modifier {
    if (color == Color.Unspecified) {
        throw IllegalArgumentException("color must be specified.")
    }

    if (blurRadius.value.isNaN())
        throw IllegalArgumentException("blurRadius must be specified.")

    if (spreadRadius.value.isNaN())
        throw IllegalArgumentException("spreadRadius must be specified.")

    require(blurRadius.value >= 0) { "blurRadius can't be negative." }

    if (offset == DpOffset.Unspecified)
        throw IllegalArgumentException("offset must be specified.")

    return this.drawWithCache {
        onDrawWithContent {
            // An inset shadow is painted over the content, an outer one behind it
            if (inset) drawContent()

            val canvas = drawContext.canvas

            val paint = Paint()
            val frameworkPaint = paint.asFrameworkPaint()

            // A zero or infinite blur radius leaves the mask filter unset, so the shadow is drawn
            // with hard edges.
            val hasBlur = abs(blurRadius.value) <= Float.MAX_VALUE && blurRadius.value != 0.0f
            if (hasBlur) {
                frameworkPaint.maskFilter = BlurMaskFilter(
                    blurRadius.toPx(),
                    BlurMaskFilter.Blur.NORMAL
                )
            }

            frameworkPaint.color = color.toArgb()

            // Spread grows the outer shadow and shrinks the inner one
            val spreadPx = if (inset) -spreadRadius.toPx() else spreadRadius.toPx()
            val size = this.size
            val layoutDir = this.layoutDirection
            val density = Density(this.density, fontScale)

            // For a 100x50 px box with 8 px spread, an outer shadow gets a 116x66 outline, while
            // an inset one (spreadPx -8) gets 84x34.
            val targetSize = if (spreadPx != 0f) {
                Size(size.width + spreadPx * 2f, size.height + spreadPx * 2f)
            } else size

            val outline = shape.createOutline(targetSize, layoutDir, density)

            val nativeCanvas = canvas.nativeCanvas
            // Keeping the save count lets the single restoreToCount below also undo the inset clip
            // and layer.
            val checkpoint = nativeCanvas.save()
            if (inset) {
                val clipOutline =
                    if (spreadPx != 0f) shape.createOutline(size, layoutDir, density) else outline
                canvas.clipOutline(clipOutline)

                // Layer that inverts alpha, so the shadow shows only outside the drawn outline
                val bounds = clipOutline.bounds
                val layerPaint = android.graphics.Paint().apply {
                    // Colour channels pass through unchanged, while output alpha becomes 255 times
                    // color.alpha minus source alpha, so untouched pixels (alpha 0) take the
                    // shadow's alpha and fully shaded pixels turn clear.
                    colorFilter = ColorMatrixColorFilter(
                        ColorMatrix(
                            floatArrayOf(
                                1f, 0f, 0f, 0f, 0f,
                                0f, 1f, 0f, 0f, 0f,
                                0f, 0f, 1f, 0f, 0f,
                                0f, 0f, 0f, -1f, 255f * color.alpha,
                            )
                        )
                    )
                }
                nativeCanvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, layerPaint)
            }

            // Subtracting spreadPx centres the resized outline: with 8 px spread the 116-wide
            // outline runs from -8 to 108, and an inset -8 shifts it 8 px inward.
            canvas.translate(
                offset.x.toPx() - spreadPx,
                offset.y.toPx() - spreadPx
            )

            canvas.drawOutline(outline, paint)

            nativeCanvas.restoreToCount(checkpoint)

            // The outer shadow is drawn first, so the content covers it.
            if (!inset) drawContent()
        }
    }.let { if (clip) it.clip(shape) else it }
}


/**
 * A rounded outline is clipped through a path built from its roundRect, while rectangles and
 * generic paths are clipped directly.
 */
private fun Canvas.clipOutline(outline: Outline, clipOp: ClipOp = ClipOp.Intersect) {
    when (outline) {
        is Outline.Rectangle -> clipRect(outline.rect, clipOp)
        is Outline.Rounded -> {
            val path = Path()
            path.addRoundRect(outline.roundRect)
            clipPath(path, clipOp)
        }

        is Outline.Generic -> clipPath(outline.path, clipOp)
    }
}
