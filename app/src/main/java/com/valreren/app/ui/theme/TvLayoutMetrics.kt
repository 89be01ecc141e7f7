/*
 * Bundles screen dimensions with layout sizes, text sizes, fractions and poster-grid values as one
 * immutable value.
 */
package com.valreren.app.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * Marks every property as unchanging after construction, so Compose may skip recomposing readers
 * when an equal instance is passed.
 */
@Immutable
data class TvLayoutMetrics(
    val screenWidthDp: Int,
    val screenHeightDp: Int,
    val isCompact: Boolean,
    val settingsRailWidth: Dp,
    val contentPadding: Dp,
    val contentMaxWidthFraction: Float,
    val titleSp: Int,
    val bodySp: Int,
    val inputHeight: Dp,
    val dialogMaxHeightFraction: Float,
    val posterColumns: Int,
    val posterWidth: Dp,
    val posterHeight: Dp,
    val cardGap: Dp,
    val cardCornerRadius: Dp,
    val heroHeight: Dp,
)
