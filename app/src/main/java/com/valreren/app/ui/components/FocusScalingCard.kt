/*
 * Renders a focusable media card for a TV grid: a poster image with an optional rating badge and
 * release tag, and a one-line title below it. A single remembered focus flag, set from the card's
 * focus callback, drives an animated scale on the whole column and the title's colour and weight.
 * The caller gets onFocus when the card gains focus and onClick when it is pressed.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * cardWidth and cardHeight are plain dp counts; cardWidth sizes both the outer column and the
 * card.
 */
@Composable
fun FocusScalingCard(
    item: MetaPreview,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
    cardWidth: Int = 150,
    cardHeight: Int = 225
) {
    // Local to this call site, so each card tracks its own focus; it starts false until the first
    // focus event arrives.
    var isFocused by remember { mutableStateOf(false) }

    // Animates toward the focus scale when focused and back to 1f on focus loss, using the same
    // tween in both directions.
    val cardScale by animateFloatAsState(
        targetValue = if (isFocused) UnifiedTokens.Motion.cardFocusScale else 1f,
        animationSpec = tween(durationMillis = UnifiedTokens.Motion.card),
        label = "card_scale"
    )

    // scale comes before padding, so the padding is scaled too; scale only affects drawing, so the
    // column's layout width stays cardWidth and a focused card can overlap its neighbours. The
    // horizontal padding narrows what the card can take: with the default 150, the card gets 150
    // minus twice Space.xs.
    Column(
        modifier = modifier
            .width(cardWidth.dp)
            .scale(cardScale)
            .padding(horizontal = UnifiedTokens.Space.xs),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card's own focusedScale is 1.0f, so the only focus growth comes from the column's
        // scale, which enlarges the card and the title together.
        Card(
            onClick = onClick,
            modifier = Modifier
                .width(cardWidth.dp)
                .height(cardHeight.dp)
                .onFocusChanged {
                    // hasFocus also counts focus held by a descendant, so the card stays enlarged
                    // while any child inside it is focused.
                    isFocused = it.isFocused || it.hasFocus
                    // onFocus is not called on focus loss, only when this callback reports focus.
                    if (isFocused) onFocus()
                },
            shape = CardDefaults.shape(
                shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
            ),
            colors = CardDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                contentColor = NuvioTheme.colors.textPrimary
            ),
            scale = CardDefaults.scale(focusedScale = 1.0f)
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Uses the poster first, then the background, then the logo.
                val poster = item.poster ?: item.background ?: item.logo
                // Crop fills the fixed card box, trimming images whose aspect ratio differs from
                // cardWidth by cardHeight.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(poster)
                        .crossfade(true)
                        .build(),
                    contentDescription = item.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // Show rating badge if available
                item.imdbRating?.let { rating ->
                    if (rating.isNotBlank() && rating.toFloatOrNull()?.let { it > 0 } == true) {
                        // With no align, the badge sits at the box's default top-start corner,
                        // while the release tag below is pinned bottom-start.
                        Box(
                            modifier = Modifier
                                .padding(UnifiedTokens.Space.xs)
                                .background(
                                    NuvioTheme.colors.background.copy(alpha = 0.6f),
                                    RoundedCornerShape(UnifiedTokens.Radius.xs)
                                )
                                .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs)
                        ) {
                            // The rating is parsed again here. For example, "7.84" shows as ★ 7.8,
                            // while "0", "N/A" or blank never reach this point. Without an
                            // explicit locale, String.format uses the default locale, so the
                            // decimal separator may be a comma.
                            Text(
                                text = "★ ${String.format("%.1f", rating.toFloatOrNull() ?: 0f)}",
                                color = NuvioTheme.colors.gold,
                                fontSize = UnifiedTokens.Type.caption,
                                fontWeight = UnifiedTokens.Type.weightBold
                            )
                        }
                    }
                }

                // Show release info tag when available.
                if (!item.releaseInfo.isNullOrBlank()) {
                    // Skipped when releaseInfo is null, empty or only whitespace.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(UnifiedTokens.Space.xs)
                            .background(
                                NuvioTheme.colors.background.copy(alpha = 0.62f),
                                RoundedCornerShape(UnifiedTokens.Radius.xs)
                            )
                            .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs)
                    ) {
                        // The elvis fallback never applies, because the check above already
                        // excludes null.
                        Text(
                            text = item.releaseInfo ?: "",
                            color = NuvioTheme.colors.textPrimary,
                            fontSize = UnifiedTokens.Type.caption,
                            fontWeight = UnifiedTokens.Type.weightMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }

        // Gap between the card and the title, so the title sits just under the poster.
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))

        // The title lies outside the Card but inside the scaled column, so it grows with focus and
        // switches to primary colour and semi-bold weight; long names are cut to one line with an
        // ellipsis.
        Text(
            text = item.name,
            color = if (isFocused) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = if (isFocused) UnifiedTokens.Type.weightSemiBold else UnifiedTokens.Type.weightNormal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxs)
        )
    }
}
