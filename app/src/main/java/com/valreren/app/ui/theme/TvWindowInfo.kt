package com.valreren.app.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Screen dimension information for responsive TV layouts.
 */
@Immutable
data class TvWindowInfo(
    val screenWidthDp: Int,
    val screenHeightDp: Int,
) {
    /** Calculate catalog columns based on screen width */
    val catalogColumns: Int
        get() = when {
            // These breakpoints (960/1400/1800) differ from the layout metrics' 1280/1920, so the
            // two can disagree on column count.
            screenWidthDp >= 1800 -> 6
            screenWidthDp >= 1400 -> 5
            screenWidthDp >= 960 -> 4
            else -> 3
        }

    /** Sidebar width as fraction of screen width */
    val sidebarWidth: Dp
        get() = (screenWidthDp * 0.15f).dp.coerceIn(64.dp, 280.dp)

    /** Hero section height as fraction of screen height */
    val heroHeight: Dp
        get() = (screenHeightDp * 0.55f).dp.coerceIn(320.dp, 600.dp)

    /** Horizontal padding/gutters as fraction of screen width */
    val gutter: Dp
        get() = (screenWidthDp * 0.03f).dp

    /** Safe zone padding */
    val safePadding: Dp
        get() = 24.dp

    /** Whether this is a compact layout (smaller screen) */
    val isCompact: Boolean
        get() = screenWidthDp < 960

    /** Whether this is a large layout (larger screen) */
    val isLarge: Boolean
        get() = screenWidthDp >= 1400
}
