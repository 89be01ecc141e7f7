/*
 * Holds one card's size, focus scale and corner radius in both poster and landscape shapes, with
 * named presets in the companion object. Aspect ratios are worked out on each read from the stored
 * width and height, so they always match the dimensions.
 */
package com.valreren.app.ui.cards

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The focusedScale and cornerRadius defaults apply only when a caller leaves them out; every
 * preset below sets both.
 */
data class CardSpec(
    val posterWidth: Dp,
    val posterHeight: Dp,
    val landscapeWidth: Dp,
    val landscapeHeight: Dp,
    val focusedScale: Float = 1.06f,
    val cornerRadius: Dp = 12.dp,
) {
    /**
     * Dividing one Dp by another gives a plain Float. For example, Standard gives 142/213 ≈ 0.667,
     * a 2:3 poster.
     */
    val posterAspectRatio: Float get() = posterWidth / posterHeight
    val landscapeAspectRatio: Float get() = landscapeWidth / landscapeHeight

    companion object {
        val Standard = CardSpec(
            posterWidth = 142.dp,
            posterHeight = 213.dp,
            landscapeWidth = 260.dp,
            landscapeHeight = 148.dp,
            focusedScale = 1.075f,
            cornerRadius = 18.dp,
        )

        /**
         * Keeps the same 2:3 poster ratio as Standard (110/165 ≈ 0.667), only smaller.
         */
        val Compact = CardSpec(
            posterWidth = 110.dp,
            posterHeight = 165.dp,
            landscapeWidth = 230.dp,
            landscapeHeight = 130.dp,
            focusedScale = 1.05f,
            cornerRadius = 10.dp,
        )

        val Cinematic = CardSpec(
            posterWidth = 140.dp,
            posterHeight = 210.dp,
            landscapeWidth = 280.dp,
            landscapeHeight = 158.dp,
            focusedScale = 1.05f,
            cornerRadius = 12.dp,
        )

        /**
         * Poster and landscape sizes are equal, so both aspect ratios read 268/150 ≈ 1.79
         * whichever shape is asked for.
         */
        val Banner = CardSpec(
            posterWidth = 268.dp,
            posterHeight = 150.dp,
            landscapeWidth = 268.dp,
            landscapeHeight = 150.dp,
            focusedScale = 1.04f,
            cornerRadius = 12.dp,
        )

        /** Wide landscape tile. */
        val Landscape = CardSpec(
            posterWidth = 260.dp,
            posterHeight = 148.dp,
            landscapeWidth = 260.dp,
            landscapeHeight = 148.dp,
            focusedScale = 1.06f,
            cornerRadius = 8.dp,
        )

        /** Wider 3:1 banner. */
        val WideBanner = CardSpec(
            posterWidth = 480.dp,
            posterHeight = 160.dp,
            landscapeWidth = 480.dp,
            landscapeHeight = 160.dp,
            focusedScale = 1.04f,
            cornerRadius = 12.dp,
        )

        /** 1:1 square thumbnail. */
        val Square = CardSpec(
            posterWidth = 160.dp,
            posterHeight = 160.dp,
            landscapeWidth = 160.dp,
            landscapeHeight = 160.dp,
            focusedScale = 1.06f,
            cornerRadius = 10.dp,
        )
    }
}
