/*
 * Draws shimmering loading placeholders in Compose: rounded bars, pills and circles are filled
 * with an animated diagonal gradient brush from rememberShimmerBrush. Screen-level skeletons (the
 * stream list, the details screen, a poster row) are built from these pieces. MetaDetailsSkeleton
 * and SkeletonRow each create one brush and pass it down, so every piece under them reads the same
 * animated value. In StreamsSkeletonList, by contrast, each card remembers its own brush. The
 * backdropAware flag switches the details skeleton to translucent colours and draws a scrim, so it
 * can sit over a backdrop image.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valreren.app.ui.cards.CardSpec
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * A padded lazy list of itemCount stream-card placeholders, spaced by Space.sm; with itemCount 0
 * only the empty padded list remains.
 */
@Composable
fun StreamsSkeletonList(
    modifier: Modifier = Modifier,
    itemCount: Int = 6,
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(UnifiedTokens.Space.md),
        contentPadding = PaddingValues(vertical = UnifiedTokens.Space.xs),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        items(itemCount) {
            // No brush is passed, so each card falls back to its default parameter and runs its
            // own shimmer transition.
            StreamCardSkeleton()
        }
    }
}

/**
 * The default shimmerBrush is evaluated in the caller's composition, so every call without an
 * explicit brush starts a separate infinite transition.
 */
@Composable
fun StreamCardSkeleton(
    modifier: Modifier = Modifier,
    shimmerBrush: Brush = rememberShimmerBrush(),
) {
    // The modifiers apply in order: the clip comes before the background so the elevated colour
    // fills only the rounded shape, and the inner padding comes after so the placeholders sit
    // inside that colour.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(UnifiedTokens.Radius.md))
            .background(NuvioTheme.colors.backgroundElevated)
            .padding(UnifiedTokens.Space.md),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column whatever width the right-hand column leaves;
            // Modifier.width is bounded by incoming constraints, so on a narrow card the 180dp bar
            // shrinks to fit.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                horizontalAlignment = Alignment.Start,
            ) {
                SkeletonBar(
                    width = 180.dp,
                    height = 16.dp,
                    brush = shimmerBrush,
                    cornerRadius = 10.dp,
                )
                SkeletonBar(
                    width = 140.dp,
                    height = 12.dp,
                    brush = shimmerBrush,
                    cornerRadius = 10.dp,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    verticalAlignment = Alignment.Top,
                ) {
                    SkeletonBar(
                        width = 64.dp,
                        height = 16.dp,
                        brush = shimmerBrush,
                        cornerRadius = 10.dp,
                    )
                    SkeletonBar(
                        width = 52.dp,
                        height = 16.dp,
                        brush = shimmerBrush,
                        cornerRadius = 10.dp,
                    )
                }
            }
            // The unweighted right column is measured at its content size: a 32dp square above a
            // short label, aligned to the end edge.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                        .background(shimmerBrush),
                )
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
                SkeletonBar(
                    width = 64.dp,
                    height = 10.dp,
                    brush = shimmerBrush,
                    cornerRadius = 8.dp,
                )
            }
        }
    }
}

/**
 * When backdropAware is true, the root is transparent, a scrim is drawn first, episode cards drop
 * to 40% alpha and the brush uses the text-colour tint. Otherwise the theme background and opaque
 * cards are used.
 */
@Composable
fun MetaDetailsSkeleton(
    backdropAware: Boolean = false,
) {
    // A single brush shared by every section below, so all of them shimmer in step.
    val shimmerBrush = rememberShimmerBrush(backdropAware = backdropAware)
    val episodeCardColor = if (backdropAware) {
        NuvioTheme.colors.backgroundCard.copy(alpha = 0.4f)
    } else {
        NuvioTheme.colors.backgroundCard
    }

    // Box stacks its children, so the scrim's layers and the lazy list are drawn one over another
    // in call order.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (backdropAware) Color.Transparent else NuvioTheme.colors.background),
    ) {
        // The scrim is emitted before the LazyColumn, so it lies behind the placeholders rather
        // than covering them.
        if (backdropAware) {
            BackdropLoadingScrim()
        }

        // Each section is its own lazy item, so sections below the visible area are composed only
        // as they scroll into view.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        ) {
            item { MetaHeroSkeleton(shimmerBrush = shimmerBrush) }
            item { SeasonTabsSkeleton(shimmerBrush = shimmerBrush) }
            item { EpisodesRowSkeleton(shimmerBrush = shimmerBrush, cardColor = episodeCardColor) }
            item { CastSectionSkeleton(shimmerBrush = shimmerBrush) }
            // The two logo sections differ only in their title width, 160dp here and 150dp next.
            item { CompanyLogosSkeleton(titleWidth = 160.dp, shimmerBrush = shimmerBrush) }
            item { CompanyLogosSkeleton(titleWidth = 150.dp, shimmerBrush = shimmerBrush) }
        }
    }
}

/**
 * Emits four full-size siblings into the caller's Box, where they stack: a flat 20% tint, a
 * left-to-right fade from 96% to transparent, a top-to-bottom fade ending at 90%, and a band over
 * the hero's height. Placed inside a Column instead, they would stack vertically instead of
 * overlapping.
 */
@Composable
private fun BackdropLoadingScrim() {
    val backgroundColor = NuvioTheme.colors.background

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor.copy(alpha = 0.20f)),
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        backgroundColor.copy(alpha = 0.96f),
                        backgroundColor.copy(alpha = 0.84f),
                        backgroundColor.copy(alpha = 0.56f),
                        Color.Transparent,
                    ),
                ),
            ),
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        backgroundColor.copy(alpha = 0.08f),
                        Color.Transparent,
                        backgroundColor.copy(alpha = 0.90f),
                    ),
                ),
            ),
    )
    // 540dp matches MetaHeroSkeleton's height, so this band adds extra tint only over the hero
    // region, darkening towards its bottom edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(540.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        backgroundColor.copy(alpha = 0.12f),
                        Color.Transparent,
                        backgroundColor.copy(alpha = 0.42f),
                    ),
                ),
            ),
    )
}

/**
 * A fixed 540dp block whose content is pushed to the bottom. It stands in for a large title bar, a
 * pill next to a round button, three text lines and two rows of short chips.
 */
@Composable
private fun MetaHeroSkeleton(
    shimmerBrush: Brush,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(540.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = UnifiedTokens.Space.xxl,
                    end = UnifiedTokens.Space.xxl,
                    bottom = UnifiedTokens.Space.md,
                ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            // The Float overload of SkeletonBar: 0.40f is 40% of the column's width left after the
            // xxl padding on both sides.
            SkeletonBar(width = 0.40f, height = 100.dp, brush = shimmerBrush, cornerRadius = 12.dp)

            Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SkeletonPill(width = 100.dp, height = 48.dp, brush = shimmerBrush)
                // A 48dp circle matching the pill's 48dp height, so the two line up in this
                // centred row.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(shimmerBrush),
                )
            }

            Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

            SkeletonBar(width = 0.50f, height = 14.dp, brush = shimmerBrush, cornerRadius = 10.dp)
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
            SkeletonBar(width = 0.60f, height = 16.dp, brush = shimmerBrush, cornerRadius = 10.dp)
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
            SkeletonBar(width = 0.55f, height = 16.dp, brush = shimmerBrush, cornerRadius = 10.dp)

            Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                verticalAlignment = Alignment.Top,
            ) {
                SkeletonBar(width = 96.dp, height = 14.dp, brush = shimmerBrush, cornerRadius = 10.dp)
                SkeletonBar(width = 72.dp, height = 14.dp, brush = shimmerBrush, cornerRadius = 10.dp)
                SkeletonBar(width = 84.dp, height = 14.dp, brush = shimmerBrush, cornerRadius = 10.dp)
                SkeletonBar(width = 64.dp, height = 14.dp, brush = shimmerBrush, cornerRadius = 10.dp)
            }
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                verticalAlignment = Alignment.Top,
            ) {
                SkeletonBar(width = 72.dp, height = 12.dp, brush = shimmerBrush, cornerRadius = 10.dp)
                SkeletonBar(width = 56.dp, height = 12.dp, brush = shimmerBrush, cornerRadius = 10.dp)
            }
        }
    }
}

@Composable
private fun SeasonTabsSkeleton(
    shimmerBrush: Brush,
) {
    // A horizontal lazy row of five tab placeholders, each 96 by 44dp with Radius.xxxl corners.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(
            horizontal = UnifiedTokens.Space.xxl,
            vertical = UnifiedTokens.Space.lg,
        ),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        items(5) {
            Box(
                modifier = Modifier
                    .width(96.dp)
                    .height(44.dp)
                    .clip(RoundedCornerShape(UnifiedTokens.Radius.xxxl))
                    .background(shimmerBrush),
            )
        }
    }
}

@Composable
private fun EpisodesRowSkeleton(
    shimmerBrush: Brush,
    cardColor: Color,
) {
    // Five 300dp episode cards; cardColor comes from the caller and is translucent in backdrop
    // mode.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(
            horizontal = UnifiedTokens.Space.xxl,
            vertical = UnifiedTokens.Space.md,
        ),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
    ) {
        items(5) {
            Column(
                modifier = Modifier
                    .width(300.dp)
                    .clip(RoundedCornerShape(UnifiedTokens.Radius.xxl))
                    .background(cardColor),
            ) {
                // The image area is clipped with the same Radius.xxl as its card, so its top
                // corners match the card's corners.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(168.dp)
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.xxl))
                        .background(shimmerBrush),
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(UnifiedTokens.Space.md),
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                ) {
                    SkeletonBar(width = 180.dp, height = 10.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                    // 0.90f is taken of the card's inner width: 300dp minus Space.md padding on
                    // each side.
                    SkeletonBar(width = 0.90f, height = 13.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                    SkeletonBar(width = 70.dp, height = 12.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                    SkeletonBar(width = 36.dp, height = 10.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                }
            }
        }
    }
}

@Composable
private fun CastSectionSkeleton(
    shimmerBrush: Brush,
) {
    // Header bar above a lazy row of seven cast entries, each a 72dp circle with two short text
    // bars in an 88dp column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = UnifiedTokens.Space.lg, bottom = UnifiedTokens.Space.xs),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title is padded by Space.xxl to line up with the row's horizontal contentPadding
        // below.
        Box(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxl),
            contentAlignment = Alignment.TopStart,
        ) {
            SkeletonBar(
                width = 120.dp,
                height = 20.dp,
                brush = shimmerBrush,
                cornerRadius = 10.dp,
            )
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(
                horizontal = UnifiedTokens.Space.xxl,
                vertical = UnifiedTokens.Space.xs,
            ),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
        ) {
            items(7) {
                Column(
                    modifier = Modifier.width(88.dp),
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .clip(CircleShape)
                            .background(shimmerBrush),
                    )

                    SkeletonBar(width = 72.dp, height = 12.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                    SkeletonBar(width = 54.dp, height = 10.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                }
            }
        }
    }
}

/**
 * The cards here always use the opaque backgroundCard colour rather than the episode card colour,
 * so backdrop mode does not make them translucent.
 */
@Composable
private fun CompanyLogosSkeleton(
    titleWidth: Dp,
    shimmerBrush: Brush,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = UnifiedTokens.Space.lg, bottom = UnifiedTokens.Space.xs),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxl),
            contentAlignment = Alignment.TopStart,
        ) {
            SkeletonBar(
                width = titleWidth,
                height = 20.dp,
                brush = shimmerBrush,
                cornerRadius = 10.dp,
            )
        }

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(
                horizontal = UnifiedTokens.Space.xxl,
                vertical = UnifiedTokens.Space.xs,
            ),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            // Six 124dp logo cards; the shimmering top area uses the card's Radius.lg clip so its
            // corners line up with the card.
            items(6) {
                Column(
                    modifier = Modifier
                        .width(124.dp)
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.lg))
                        .background(NuvioTheme.colors.backgroundCard),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(82.dp)
                            .clip(RoundedCornerShape(UnifiedTokens.Radius.lg))
                            .background(shimmerBrush),
                    )

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    ) {
                        SkeletonBar(width = 74.dp, height = 12.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                        SkeletonBar(width = 54.dp, height = 10.dp, brush = shimmerBrush, cornerRadius = UnifiedTokens.Radius.sm)
                    }
                }
            }
        }
    }
}

/**
 * Fixed-size placeholder. The clip is applied before the background, so the brush fills only the
 * rounded shape. Width and height are still bounded by the parent's constraints.
 */
@Composable
fun SkeletonBar(
    width: Dp,
    height: Dp,
    brush: Brush,
    cornerRadius: Dp = UnifiedTokens.Radius.xs,
) {
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(cornerRadius))
            .background(brush),
    )
}

// Here width is a fraction of the available width.
@Composable
fun SkeletonBar(
    width: Float,
    height: Dp,
    brush: Brush,
    cornerRadius: Dp = UnifiedTokens.Radius.xs,
) {
    // fillMaxWidth scales the parent's maximum width; under an unbounded width, such as a direct
    // child of a LazyRow, it has no effect and this empty box collapses to zero width.
    Box(
        modifier = Modifier
            .fillMaxWidth(fraction = width)
            .height(height)
            .clip(RoundedCornerShape(cornerRadius))
            .background(brush),
    )
}

/**
 * A fixed-size placeholder with the larger Radius.xl corners, used for button shapes.
 */
@Composable
fun SkeletonPill(
    width: Dp,
    height: Dp,
    brush: Brush,
) {
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xl))
            .background(brush),
    )
}

/**
 * Returns a new linear gradient each frame as translateX animates, so any composable that reads
 * the brush redraws with it. The three-stop lists are symmetric, so the bright middle stop is
 * bordered by equal faint stops on both sides. The backdrop variant tints text colour at 8% and
 * 20% so it stays faint over imagery; the default uses surfaceVariant at 30% and 60%.
 */
@Composable
fun rememberShimmerBrush(
    backdropAware: Boolean = false,
): Brush {
    val shimmerColors = if (backdropAware) {
        listOf(
            NuvioTheme.colors.textPrimary.copy(alpha = 0.08f),
            NuvioTheme.colors.textPrimary.copy(alpha = 0.20f),
            NuvioTheme.colors.textPrimary.copy(alpha = 0.08f),
        )
    } else {
        listOf(
            NuvioTheme.colors.surfaceVariant.copy(alpha = 0.30f),
            NuvioTheme.colors.surfaceVariant.copy(alpha = 0.60f),
            NuvioTheme.colors.surfaceVariant.copy(alpha = 0.30f),
        )
    }
    // The label only names the transition for animation tooling; it does not change the
    // animation's behaviour.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // translateX runs from 0 to 1000 with linear easing over 1400ms, then starts again from 0.
    val translateX by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400, easing = LinearEasing),
        ),
        label = "shimmer_translate",
    )

    // Diagonal sweep: the vertical offset follows the horizontal one at 0.4x.
    return Brush.linearGradient(
        colors = shimmerColors,
        start = Offset(translateX - 1000f, (translateX - 1000f) * 0.4f),
        end = Offset(translateX, translateX * 0.4f),
    )
}

/** The details screen's loading skeleton, laid out by [modifier]. */
@Composable
fun DetailsSkeleton(modifier: Modifier = Modifier) {
    // The caller's modifier sizes this wrapper; the inner skeleton always uses backdropAware false
    // and fills the box.
    Box(modifier = modifier) {
        MetaDetailsSkeleton()
    }
}

/** A row of [itemCount] shimmering poster placeholders sized like standard cards. */
@Composable
fun SkeletonRow(
    itemCount: Int,
    modifier: Modifier = Modifier,
) {
    // One brush for all posters, so they shimmer together.
    val shimmerBrush = rememberShimmerBrush()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
    ) {
        // A plain Row, not a lazy one: all itemCount posters are composed at once and the row does
        // not scroll.
        repeat(itemCount) {
            SkeletonBar(
                width = CardSpec.Standard.posterWidth,
                height = CardSpec.Standard.posterHeight,
                brush = shimmerBrush,
                cornerRadius = UnifiedTokens.Radius.sm,
            )
        }
    }
}
