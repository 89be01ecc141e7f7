/*
 * Supplies one shared composable for the hero backdrop: a cropped image when a request is given,
 * or else a box in the theme background color.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import coil3.request.ImageRequest
import com.valreren.app.ui.theme.NuvioTheme

internal object ModernHomeHeroSingletons {
    /**
     * Held as a field of a single object, so every use gets the same lambda instance.
     */
    val lambda1: @Composable (ImageRequest?) -> Unit = { model ->
        if (model != null) {
            // Crop fills the area and trims any overflow, and TopEnd keeps the image's top-right
            // corner in view when it is cut.
            coil3.compose.AsyncImage(
                model = model,
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                alignment = androidx.compose.ui.Alignment.TopEnd,
                contentScale = androidx.compose.ui.layout.ContentScale.Crop,
            )
        } else {
            androidx.compose.foundation.layout.Box(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxSize()
                    .background(NuvioTheme.colors.background),
            )
        }
    }
}
