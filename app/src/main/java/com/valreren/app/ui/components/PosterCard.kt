/*
 * Draws a focusable poster using the TV Material Card, which supplies the focus scale and border,
 * with the title repeated on one line below. Its width comes from the caller's modifier and its
 * height from the token aspect ratio. With no poster, the title is also centred inside the card.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * A 2:3 poster that scales and rings on focus, with its title below. Without a poster URL the
 * title is drawn inside the card instead.
 */
@Composable
fun PosterCard(
    title: String,
    posterUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape serves both the card and its focus border, so the ring follows the rounded
    // corners.
    val shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
        // fillMaxWidth takes the Column's width, and aspectRatio derives the height from that
        // width.
        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(UnifiedTokens.Layout.cardAspect),
            shape = CardDefaults.shape(shape = shape),
            colors = CardDefaults.colors(containerColor = NuvioTheme.colors.surfaceHigh),
            scale = CardDefaults.scale(focusedScale = UnifiedTokens.Motion.cardFocusScale),
            border = CardDefaults.border(
                focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing), shape = shape),
            ),
        ) {
            // Null and blank URLs both take the text path; the inner text has no line limit,
            // unlike the title below.
            if (posterUrl.isNullOrBlank()) {
                Box(Modifier.fillMaxSize().padding(UnifiedTokens.Space.sm), contentAlignment = Alignment.Center) {
                    Text(text = title, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall, textAlign = TextAlign.Center)
                }
            } else {
                // Crop fills the card without letterboxing and trims the edges that do not match
                // the aspect ratio.
                AsyncImage(
                    model = posterUrl,
                    contentDescription = title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        // Always drawn, so when there is no poster the title shows twice: once inside the card and
        // once below.
        Text(
            text = title,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
