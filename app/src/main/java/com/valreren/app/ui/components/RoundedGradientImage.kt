/*
 * Loads a remote image with Coil, crossfaded and cropped to fill the caller-sized Box, then draws
 * a radial gradient over it from transparent into backgroundColor. Only a spot near the right edge
 * stays clear, and the rest of the image fades into the background. The overlay Box is the later
 * child, so it draws above the image.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

@Composable
fun RoundedGradientImage(
    imageUrl: String?,
    contentDescription: String?,
    backgroundColor: Color = Color(0xFF1A1A1A),
    modifier: Modifier = Modifier
) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
    ) {
        val context = LocalContext.current
        // fillMaxSize with ContentScale.Crop scales the image to cover the whole box and cuts off
        // whatever overflows, so the image never leaves empty bands behind the gradient.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Radial fade from transparent into the background colour, centred towards the right edge
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawWithCache {
                    // Example: in a 1000x500 box the centre is (850,250) with radius 400. With the
                    // default clamp tiling, any point more than 400 px from the centre, such as
                    // everything left of x=450 on the middle row, is solid backgroundColor.
                    val gradient = Brush.radialGradient(
                        colors = listOf(
                            Color.Transparent,
                            backgroundColor
                        ),
                        center = Offset(size.width * .85f, size.height * .5f),
                        radius = size.width * .4f
                    )
                    // drawWithCache builds the brush again only when size or captured state
                    // changes, and each draw pass reuses it.
                    onDrawBehind {
                        drawRect(gradient)
                    }
                }
        )
    }
}
