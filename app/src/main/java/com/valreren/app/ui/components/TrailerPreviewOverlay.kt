/*
 * Shows a fading preview card for one focused catalog item: a cropped backdrop image, a darkening
 * gradient, and a text block with a "Preview" badge, the title, an optional release/rating line
 * and a two-line description. The card is drawn only while the caller says it is visible and an
 * item is supplied. All colours, spacing, radius and type sizes come from the app theme and token
 * objects, so restyling happens there rather than here.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Both inputs are controlled by the caller; toggling visible or switching item between null and
 * non-null drives the fade in and fade out.
 */
@Composable
fun TrailerPreviewOverlay(
    item: MetaPreview?,
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    // Requiring item != null here keeps the card hidden even when visible is true but nothing is
    // focused.
    AnimatedVisibility(
        visible = visible && item != null,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // AnimatedVisibility keeps its content composed while fading out, so item can already be
        // null at that point; returning early avoids dereferencing it and draws nothing for those
        // frames.
        val preview = item ?: return@AnimatedVisibility
        // Fixed 420 by 236 dp gives roughly a 16:9 card; the nearly opaque surface colour is what
        // shows wherever the image does not cover it.
        Box(
            modifier = Modifier
                .width(420.dp)
                .height(236.dp)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.lg))
                .background(NuvioTheme.colors.surfaceTop.copy(alpha = 0.96f)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Falls back from background to poster to logo, taking the first non-null one; Crop
            // fills the whole card and trims whichever side overflows.
            AsyncImage(
                model = preview.background ?: preview.poster ?: preview.logo,
                contentDescription = preview.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Declared after the image so it paints on top, going from 12% to 80% background
            // colour from top to bottom, which darkens the lower area where the text sits.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                NuvioTheme.colors.background.copy(alpha = 0.12f),
                                NuvioTheme.colors.background.copy(alpha = 0.8f),
                            ),
                        ),
                    ),
            )
            // Anchored to the bottom-left corner so the text lies over the darkest part of the
            // gradient.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(UnifiedTokens.Space.lg),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            ) {
                Row(
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(NuvioTheme.colors.accent),
                        contentAlignment = androidx.compose.ui.Alignment.Center,
                    ) {
                        // No content description, since the adjacent "Preview" label already names
                        // the badge.
                        Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null, tint = NuvioTheme.colors.onPrimary)
                    }
                    Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))
                    Text(
                        text = "Preview",
                        color = NuvioTheme.colors.accent,
                        fontSize = UnifiedTokens.Type.bodySmall,
                        fontWeight = UnifiedTokens.Type.weightBold,
                    )
                }
                Text(
                    text = preview.name,
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.title,
                    fontWeight = UnifiedTokens.Type.weightBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // For example releaseInfo "2021" and rating "7.8" give "2021  •  ★ 7.8"; with only
                // the rating it is "★ 7.8"; with both null the list is empty and joins to "".
                val info = listOfNotNull(
                    preview.releaseInfo,
                    preview.imdbRating?.let { "★ $it" },
                ).joinToString("  •  ")
                // Also skips the line when releaseInfo is only whitespace and there is no rating.
                if (info.isNotBlank()) {
                    Text(
                        text = info,
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.bodySmall,
                        maxLines = 1,
                    )
                }
                // When the item has no description a fixed placeholder sentence is shown instead;
                // either text is cut to two lines with an ellipsis.
                Text(
                    text = preview.description ?: "Focused trailer preview hook ready. Native playback uses the existing InnerTube resolver when a trailer stream is available.",
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.caption,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
