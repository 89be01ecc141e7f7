/*
 * Builds a TvLayoutMetrics from the current screen size in dp, choosing one of three width tiers
 * for each value: below 1280, below 1920, or wider. rememberTvLayoutMetrics reads the
 * configuration and recomputes only when the width or height changes. The result is meant to be
 * supplied through LocalTvLayoutMetrics, whose default throws if it is read with no provider.
 */
package com.valreren.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/**
 * Reading this local with no value provided fails with the error below instead of falling back to
 * defaults.
 */
val LocalTvLayoutMetrics = compositionLocalOf<TvLayoutMetrics> {
    error("No TvLayoutMetrics provided — wrap your root in TvAppScaffold or call rememberTvLayoutMetrics()")
}

@Composable
fun rememberTvLayoutMetrics(): TvLayoutMetrics {
    val cfg = LocalConfiguration.current
    val w = cfg.screenWidthDp
    val h = cfg.screenHeightDp
    // Keyed on width and height, so a resize or rotation rebuilds the metrics, while other
    // recompositions reuse the cached object.
    return remember(w, h) {
        val columns = when {
            w < 1280 -> 4
            w < 1920 -> 6
            else -> 7
        }
        val sidebarWidth = when {
            w < 1280 -> 200
            w < 1920 -> 260
            else -> 320
        }
        val gutter = when {
            w < 1280 -> 12
            w < 1920 -> 20
            else -> 28
        }
        // Width left for posters after the rail and two gutters, floored at 320; for example,
        // w=1920 gives 1920-320-56=1544.
        val gridWidth = (w - sidebarWidth - gutter * 2).coerceAtLeast(320)
        // Dividing by columns plus 0.6 makes each card narrower than an even split;
        // 1544/7.6≈203.2, which clamps to 200.
        val cardWidth = (gridWidth / (columns + 0.6f))
            .coerceIn(82f, 200f)
        // Height is 1.5 times the width; 200 gives 300, the upper bound.
        val cardHeight = (cardWidth * 1.5f).coerceIn(123f, 300f)
        // For example, h=1080 gives 669.6, which clamps to 520.
        val heroHeight = (h * 0.62f).coerceIn(260f, 520f)
        TvLayoutMetrics(
            screenWidthDp = w,
            screenHeightDp = h,
            isCompact = w < 1280,
            settingsRailWidth = sidebarWidth.dp,
            contentPadding = gutter.dp,
            contentMaxWidthFraction = when {
                w < 1280 -> .96f
                w < 1920 -> .92f
                else -> .88f
            },
            titleSp = when {
                w < 1280 -> 20
                w < 1920 -> 24
                else -> 28
            },
            bodySp = when {
                w < 1280 -> 12
                w < 1920 -> 14
                else -> 15
            },
            inputHeight = when {
                w < 1280 -> 42.dp
                w < 1920 -> 48.dp
                else -> 54.dp
            },
            dialogMaxHeightFraction = when {
                w < 1280 -> .88f
                w < 1920 -> .85f
                else -> .82f
            },
            posterColumns = columns,
            posterWidth = cardWidth.dp,
            posterHeight = cardHeight.dp,
            cardGap = when {
                w < 1280 -> 10.dp
                w < 1920 -> 14.dp
                else -> 18.dp
            },
            cardCornerRadius = when {
                w < 1280 -> 12.dp
                w < 1920 -> 14.dp
                else -> 16.dp
            },
            heroHeight = heroHeight.dp,
        )
    }
}
