package com.valreren.app.player

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Supplies the [TrailerPlayerPool] to trailer composables. Null when no host provides a pool.
 */
val LocalTrailerPlayerPool = staticCompositionLocalOf<TrailerPlayerPool?> { null }
