package com.valreren.app.ui.screens.details

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import com.valreren.app.ui.components.TrailerPlayer
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
private fun DetailsHeroSection(
    heroState: HeroState,
    trailerNativeUrl: String?,
    trailerAudioUrl: String?,
    isTrailerPlaying: Boolean,
    onTrailerEnded: () -> Unit,
    playRequester: FocusRequester,
    onPlay: () -> Unit,
    onToggleWatchlist: () -> Unit,
    onPlayTrailer: () -> Unit,
    onPlayButtonFocused: () -> Unit,
    onPlayButtonUnfocused: () -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
) {
    // The backdrop and the content layer share the same target and duration, so they fade out
    // together while a trailer plays and fade back in together afterwards.
    val backdropAlpha by animateFloatAsState(
        targetValue = if (isTrailerPlaying) 0f else 1f,
        animationSpec = tween(UnifiedTokens.Motion.default),
        label = "detailsBackdropFade",
    )
    val contentAlpha by animateFloatAsState(
        targetValue = if (isTrailerPlaying) 0f else 1f,
        animationSpec = tween(UnifiedTokens.Motion.default),
        label = "detailsContentFade",
    )

    val metrics = LocalTvLayoutMetrics.current
    // The poster is 85% of the layout's poster width, clamped to 140–220 dp. For example, a 200 dp
    // metric gives 170 dp, while a 300 dp metric would give 255 dp and is capped at 220 dp.
    val posterWidth = (metrics.posterWidth * 0.85f).coerceIn(140.dp, 220.dp)

    Box(modifier = modifier.fillMaxWidth()) {
        // These requesters are remembered here so they survive recomposition. They are handed to
        // the button row together with the caller-owned play requester.
        val watchlistRequester = remember { FocusRequester() }
        val trailerFocusRequester = remember { FocusRequester() }
        // Return focus to the play button when the title changes or the trailer stops
        LaunchedEffect(heroState.title, isTrailerPlaying) {
            if (!isTrailerPlaying) {
                // Focus is requested only after the trailer has stopped. While it plays the
                // content column is faded to zero alpha, so focusing a hidden button would be
                // pointless. runCatching absorbs the exception requestFocus throws when the
                // requester is not yet attached to a focusable node. On the first composition the
                // action buttons may not have been laid out yet.
                runCatching { playRequester.requestFocus() }
            }
        }

        // Hero backdrop area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(metrics.heroHeight),
        ) {
            // Backdrop image
            if (!heroState.backgroundUrl.isNullOrBlank()) {
                // Loading at a fixed 854x480 with INEXACT precision lets the loader decode a
                // smaller bitmap than the full-height hero. Crop scaling then fills the box
                // regardless of the source's aspect ratio.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(heroState.backgroundUrl)
                        .size(854, 480)
                        .precision(Precision.INEXACT)
                        .crossfade(300)
                        .build(),
                    contentDescription = heroState.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = backdropAlpha },
                    placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
                    error = ColorPainter(UnifiedTokens.Color.surfaceCard),
                    contentScale = ContentScale.Crop,
                )
            }

            // Trailer overlay
            TrailerPlayer(
                trailerUrl = null,
                audioUrl = null,
                isPlaying = false,
                onEnded = onTrailerEnded,
                modifier = Modifier.fillMaxSize(),
            )

            // Gradient overlay for content readability
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                NuvioTheme.colors.background.copy(alpha = 0.85f),
                                NuvioTheme.colors.background,
                            ),
                            startY = 0f,
                            endY = with(LocalDensity.current) { metrics.heroHeight.toPx() },
                        )
                    ),
            )
        }

        // Content overlay
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = UnifiedTokens.Space.lg + metrics.contentPadding)
                .graphicsLayer { alpha = contentAlpha },
            verticalArrangement = Arrangement.Top,
        ) {
            // This gap sits below the top padding, which already combines the large spacing token
            // with the layout's content padding.
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = metrics.contentPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Section 1 — Poster
                Box(
                    modifier = Modifier
                        .width(posterWidth)
                        .aspectRatio(2f / 3f)
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.md))
                        .shadow(
                            elevation = 8.dp,
                            shape = RoundedCornerShape(UnifiedTokens.Radius.md),
                            ambientColor = Color.Black.copy(alpha = 0.4f),
                        )
                        .background(NuvioTheme.colors.surface),
                ) {
                    // A null or blank poster URL skips the image entirely, leaving the
                    // surface-coloured box at the 2:3 size.
                    if (!heroState.posterUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = heroState.posterUrl,
                            contentDescription = heroState.title,
                            modifier = Modifier.fillMaxSize(),
                            placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
                            error = ColorPainter(UnifiedTokens.Color.surfaceCard),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }

                // Horizontal gap between the fixed-width poster and the metadata column. The
                // metadata column takes the remaining width through its weight.
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.lg))

                // Section 2 — Metadata + action buttons
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = UnifiedTokens.Space.xl),
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
                ) {
                    // The title is capped at two lines so a long name cannot push the action
                    // buttons further down the hero.
                    Text(
                        text = heroState.title,
                        style = MaterialTheme.typography.displayMedium,
                        fontWeight = UnifiedTokens.Type.weightBold,
                        color = NuvioTheme.colors.textPrimary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )

                    // A blank metadata line is skipped rather than rendered, so it takes no slot
                    // in the spacedBy gap sequence.
                    if (heroState.metadataLine.isNotBlank()) {
                        Text(
                            text = heroState.metadataLine,
                            style = MaterialTheme.typography.bodyLarge,
                            color = NuvioTheme.colors.textSecondary,
                            fontWeight = UnifiedTokens.Type.weightMedium,
                        )
                    }

                    // Genres are joined into one line with " · " and truncated to a single line.
                    // An empty list removes the row entirely.
                    if (heroState.genres.isNotEmpty()) {
                        Text(
                            text = heroState.genres.joinToString(" · "),
                            style = MaterialTheme.typography.bodyMedium,
                            color = NuvioTheme.colors.textTertiary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }

                    // Cache badges
                    if (heroState.cacheBadge != null) {
                        // The badge row only renders when a cache badge exists.
                        QualityBadgeRow(cacheBadge = heroState.cacheBadge)
                    }

                    // Action buttons
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                    // The play requester passed in here is the same one focused by the effect
                    // above. This wires the initial and restored focus to the play button.
                    ActionButtonRow(
                        playButtonLabel = heroState.playButtonLabel,
                        isInWatchlist = heroState.isInWatchlist,
                        hasTrailer = heroState.hasTrailer,
                        hasStreams = heroState.hasStreams,
                        onPlay = onPlay,
                        onToggleWatchlist = onToggleWatchlist,
                        onPlayTrailer = onPlayTrailer,
                        onPlayButtonFocused = onPlayButtonFocused,
                        onPlayButtonUnfocused = onPlayButtonUnfocused,
                        playRequester = playRequester,
                        watchlistRequester = watchlistRequester,
                        trailerFocusRequester = trailerFocusRequester,
                        audioFeedback = audioFeedback,
                    )

                }
            }

        }
    }
}
