/*
 * Fills the available space with an empty Box, with no content, state or focusable element.
 */
package com.valreren.app.ui.screens.anime

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The anime destination: an empty full-screen area, as the graph has always shown it. */
@Composable
fun AnimeScreen() {
    Box(modifier = Modifier.fillMaxSize())
}
