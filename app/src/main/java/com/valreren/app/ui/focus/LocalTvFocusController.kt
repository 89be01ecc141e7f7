/*
 * Shares an optional TvFocusController through composition, null unless a provider supplies one.
 */
package com.valreren.app.ui.focus

import androidx.compose.runtime.compositionLocalOf

val LocalTvFocusController = compositionLocalOf<TvFocusController?> { null }
