package com.valreren.app

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Defaults to false, so content outside a provider renders as if not in picture-in-picture.
 */
val LocalPipMode = staticCompositionLocalOf { false }
