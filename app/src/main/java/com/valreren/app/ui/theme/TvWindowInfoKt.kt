package com.valreren.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Static with a 1920x1080 default, so reads without a provider never fail; changing the provided
 * value recomposes the whole subtree.
 */
val LocalTvWindowInfo = staticCompositionLocalOf { TvWindowInfo(1920, 1080) }

/**
 * Composable function to remember TvWindowInfo based on screen configuration.
 * Must be called within a composable context.
 */
@Composable
fun rememberTvWindowInfo(): TvWindowInfo {
    val cfg = LocalConfiguration.current
    val w = cfg.screenWidthDp
    val h = cfg.screenHeightDp
    // The result is recreated only when width or height changes, keeping it stable for the
    // provider.
    return remember(w, h) {
        TvWindowInfo(
            screenWidthDp = w,
            screenHeightDp = h,
        )
    }
}
