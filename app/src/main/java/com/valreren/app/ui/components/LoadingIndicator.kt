/*
 * Shows a 48 dp circular progress spinner in the theme's primary color, centered in a Box. The
 * caller's modifier applies only to the Box, so the caller sets the size and placement.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.valreren.app.ui.theme.NuvioTheme

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The spinner's graphics layer is set not to clip to its bounds.
        CircularProgressIndicator(
            modifier = Modifier
                .size(48.dp)
                .graphicsLayer { clip = false },
            color = NuvioTheme.colors.primary,
        )
    }
}
