package com.valreren.app.ui.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Landscape card (16:9)
 *
 * @param item The media preview to display
 * @param onClick Click handler
 * @param modifier Optional modifier
 */
@Composable
fun LandscapeCard(
    item: MetaPreview,
    cardWidth: Dp = 240.dp,
    cardHeight: Dp = 135.dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is read from the composition because ImageRequest.Builder needs one; the same
    // request shape is built on every recomposition.
    val context = LocalContext.current
    // Clip comes after width and height, so the rounded corners cut the cropped image at the
    // card's edges. The defaults 240 by 135 give 16:9; callers passing other sizes change the
    // ratio, since Crop fills whatever box it gets.
    Box(
        modifier = modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .clickable(onClick = onClick)
    ) {
        // For landscape, use background image if available, fallback to poster
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(item.background ?: item.poster)
                .crossfade(true)
                .build(),
            contentDescription = item.name,
            modifier = Modifier
                .fillMaxWidth()
                .height(cardHeight),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Wide banner card (3:1)
 *
 * @param item The media preview to display
 * @param onClick Click handler
 * @param modifier Optional modifier
 */
@Composable
fun WideBannerCard(
    item: MetaPreview,
    cardWidth: Dp = 480.dp,
    cardHeight: Dp = 160.dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With both background and poster null, the request's data is null and the card shows only the
    // clipped empty box.
    val context = LocalContext.current
    // The defaults 480 by 160 give 3:1. This card uses the sm radius where the other two use xs.
    Box(
        modifier = modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
            .clickable(onClick = onClick)
    ) {
        // For wide banner, use background image with full crop, fallback to poster
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(item.background ?: item.poster)
                .crossfade(true)
                .build(),
            contentDescription = item.name,
            modifier = Modifier
                .fillMaxWidth()
                .height(cardHeight),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Square card (1:1)
 *
 * @param item The media preview to display
 * @param onClick Click handler
 * @param modifier Optional modifier
 */
@Composable
fun SquareCard(
    item: MetaPreview,
    cardSize: Dp = 160.dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the poster is requested here, with no background fallback, so a null poster leaves the
    // square empty.
    val context = LocalContext.current
    // One cardSize sets both sides, so this card stays square at any size passed in.
    Box(
        modifier = modifier
            .width(cardSize)
            .height(cardSize)
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .clickable(onClick = onClick)
    ) {
        // Square card shows the poster image
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(item.poster)
                .crossfade(true)
                .build(),
            contentDescription = item.name,
            modifier = Modifier
                .fillMaxWidth()
                .height(cardSize),
            contentScale = ContentScale.Crop
        )
    }
}
