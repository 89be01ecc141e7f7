/*
 * Builds the sections of the details screen: the hero with its backdrop, trailer, poster, metadata
 * and action buttons, plus a back button, quality badges, an expandable description, a
 * more-like-this row, and the loading and error states. In the hero, isTrailerPlaying fades the
 * backdrop and content out together. When it turns false, focus returns to Play through the
 * caller's requester, the same one the action row attaches to that button. The private helpers at
 * the end read and write state holders, choose between a direct trailer and a lookup, set layer
 * alpha and fill the row.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import com.valreren.app.R
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.components.DetailsSkeleton
import com.valreren.app.ui.components.PillButtonVariant
import com.valreren.app.ui.components.TrailerPlayer
import com.valreren.app.ui.components.ValrerenButton
import com.valreren.app.ui.components.ValrerenEmptyState
import com.valreren.app.ui.components.ValrerenPillButton
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Stacks two layers in one Box. The hero area draws, in order, the backdrop image, the trailer,
 * and a gradient from transparent to the background color across exactly the hero height, so the
 * trailer shows once the backdrop has faded. The content column is drawn over it, pushed down by
 * its top padding. TrailerPlayer always gets isPlaying true, so it plays whenever trailerNativeUrl
 * is non-blank, whatever isTrailerPlaying says, and reaching the end calls onTrailerPlayingChange.
 * No upRequester is passed to the action row.
 */
@Composable
internal fun DetailsHeroSection(
    hero: HeroState,
    trailerNativeUrl: String?,
    trailerAudioUrl: String?,
    isTrailerPlaying: Boolean,
    onTrailerPlayingChange: () -> Unit,
    playButtonFocusRequester: FocusRequester,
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

    // These metrics supply the hero height, the poster width and the content padding used
    // throughout this section, so the hero follows the current layout size.
    val metrics = LocalTvLayoutMetrics.current
    // The poster is 85% of the layout's poster width, clamped to 140–220 dp. For example, a 200 dp
    // metric gives 170 dp, while a 300 dp metric would give 255 dp and is capped at 220 dp.
    val posterWidth = (metrics.posterWidth * 0.85f).coerceIn(140.dp, 220.dp)

    // Both children are placed at the Box's top-start, so the content column overlaps the hero
    // area instead of following it.
    Box(modifier = modifier.fillMaxWidth()) {
        // These requesters are remembered here so they survive recomposition. They are handed to
        // the button row together with the caller-owned play requester.
        val watchlistRequester = remember { FocusRequester() }
        // The trailer requester is created even when there is no trailer; ActionButtonRow attaches
        // it to a button only when hasTrailer is true.
        val trailerFocusRequester = remember { FocusRequester() }
        // Return focus to the play button when the title changes or the trailer stops
        LaunchedEffect(hero.title, isTrailerPlaying) {
            if (!isTrailerPlaying) {
                // Focus is requested only after the trailer has stopped. While it plays the
                // content column is faded to zero alpha, so focusing a hidden button would be
                // pointless. runCatching absorbs the exception requestFocus throws when the
                // requester is not yet attached to a focusable node. On the first composition the
                // action buttons may not have been laid out yet.
                runCatching { playButtonFocusRequester.requestFocus() }
            }
        }

        // Hero backdrop area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(metrics.heroHeight),
        ) {
            // Backdrop image
            if (!hero.backgroundUrl.isNullOrBlank()) {
                // Loading at a fixed 854x480 with INEXACT precision lets the loader decode a
                // smaller bitmap than the full-height hero. Crop scaling then fills the box
                // regardless of the source's aspect ratio.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(hero.backgroundUrl)
                        .size(854, 480)
                        .precision(Precision.INEXACT)
                        .crossfade(300)
                        .build(),
                    contentDescription = hero.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = backdropAlpha },
                    placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
                    error = ColorPainter(UnifiedTokens.Color.surfaceCard),
                    contentScale = ContentScale.Crop,
                )
            }

            // Trailer preview
            TrailerPlayer(
                trailerUrl = trailerNativeUrl,
                audioUrl = trailerAudioUrl,
                isPlaying = true,
                onEnded = onTrailerPlayingChange,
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

            // Top alignment keeps the top of the poster level with the title's first line. The
            // horizontal padding lines the poster up with the layout's content padding.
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
                    if (!hero.posterUrl.isNullOrBlank()) {
                        // Crop fills the 2:3 box and trims whatever part of the image falls
                        // outside it. The placeholder and error colors match the card surface.
                        AsyncImage(
                            model = hero.posterUrl,
                            contentDescription = hero.title,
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
                        text = hero.title,
                        style = MaterialTheme.typography.displayMedium,
                        fontWeight = UnifiedTokens.Type.weightBold,
                        color = NuvioTheme.colors.textPrimary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )

                    // A blank metadata line is skipped rather than rendered, so it takes no slot
                    // in the spacedBy gap sequence.
                    if (hero.metadataLine.isNotBlank()) {
                        // There is no maxLines here, so a long metadata line wraps instead of
                        // being truncated.
                        Text(
                            text = hero.metadataLine,
                            style = MaterialTheme.typography.bodyLarge,
                            color = NuvioTheme.colors.textSecondary,
                            fontWeight = UnifiedTokens.Type.weightMedium,
                        )
                    }

                    // Genres are joined into one line with " · " and truncated to a single line.
                    // An empty list removes the row entirely.
                    if (hero.genres.isNotEmpty()) {
                        // For example, the genres Drama and Crime render as "Drama · Crime".
                        Text(
                            text = hero.genres.joinToString(" · "),
                            style = MaterialTheme.typography.bodyMedium,
                            color = NuvioTheme.colors.textTertiary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }

                    // Cache badges
                    if (hero.cacheBadge != null) {
                        // The badge row only renders when a cache badge exists.
                        QualityBadgeRow(cacheBadge = hero.cacheBadge)
                    }

                    // Action buttons
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                    // The play requester passed in here is the same one focused by the effect
                    // above. This wires the initial and restored focus to the play button.
                    ActionButtonRow(
                        playButtonLabel = hero.playButtonLabel,
                        isInWatchlist = hero.isInWatchlist,
                        hasTrailer = hero.hasTrailer,
                        hasStreams = hero.hasStreams,
                        onPlay = onPlay,
                        onToggleWatchlist = onToggleWatchlist,
                        onPlayTrailer = onPlayTrailer,
                        onPlayButtonFocused = onPlayButtonFocused,
                        onPlayButtonUnfocused = onPlayButtonUnfocused,
                        playRequester = playButtonFocusRequester,
                        watchlistRequester = watchlistRequester,
                        trailerRequester = trailerFocusRequester,
                        audioFeedback = audioFeedback,
                    )

                }
            }

        }
    }
}

/**
 * Padding is applied after the caller's modifier, so the start inset adds to any padding the
 * caller supplies.
 */
@Composable
internal fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier, focusRequester: FocusRequester? = null, audioFeedback: FocusAudioFeedback? = null) {
    val tvMetrics = LocalTvLayoutMetrics.current
    // This flag is read only by the focus callback below, to tell a fresh focus gain from a
    // repeat; the drawing does not use it.
    val isFocused = remember { mutableStateOf(false) }
    // The caller's modifier comes first, then the test tag, the start inset from the layout's
    // content padding, and the focus settings, all applied to the Surface itself. When focused,
    // the button scales up and gains the ring border, with the same strong glass fill as when
    // unfocused.
    Surface(
        onClick = onClick,
        modifier = modifier
            .testTag("BackButton")
            .padding(start = tvMetrics.contentPadding)
            .then(
                if (focusRequester != null) {
                    // Moving down from the back button goes to the given requester
                    val focusProps: FocusProperties.() -> Unit = remember(focusRequester) {
                        {
                            // Only DOWN is overridden, and the other directions keep the default
                            // search. The lambda is remembered per requester, so the modifier
                            // stays the same between recompositions.
                            down = focusRequester
                        }
                    }
                    Modifier.focusProperties(focusProps)
                } else {
                    // With no requester, down-navigation falls back to the default focus search.
                    Modifier
                }
            )
            .onFocusChanged(
                remember(audioFeedback) {
                    {
                    // The local flag makes the sound play once per focus gain; repeated focus
                    // events while already focused stay silent until focus is lost and regained.
                    if (it.isFocused && !isFocused.value) {
                        isFocused.value = true
                        audioFeedback?.playFocusSound()
                    } else if (!it.isFocused) {
                        isFocused.value = false
                    }
                    }
                }
            ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = UnifiedTokens.Color.glassFillStrong,
            focusedContainerColor = UnifiedTokens.Color.glassFillStrong
        ),
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = UnifiedTokens.Motion.focusScale
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing)
            )
        )
    ) {
        // A 24 dp arrow, padded inside the surface and drawn in white at the secondary alpha, with
        // the shared back string as its description.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = stringResource(R.string.common_back),
            modifier = Modifier
                .padding(UnifiedTokens.Space.sm)
                .alpha(UnifiedTokens.Alpha.secondary)
                .size(24.dp),
            tint = Color.White
        )
    }
}

/**
 * Shows up to three badges in a fixed order: the cached bolt label, then HDR, then Dolby Atmos.
 * For example, isCached with highestQuality "4K", hasHDR true and hasAtmos false gives the bolt
 * with "4K HDR", followed by a separate "HDR" badge.
 */
@Composable
internal fun QualityBadgeRow(cacheBadge: CacheBadge, modifier: Modifier = Modifier) {
    // FlowRow wraps badges onto new lines when they exceed the available width; with none of the
    // three flags set the row is empty.
    androidx.compose.foundation.layout.FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
    ) {
        // The cached badge uses the debrid color, which sets it apart from the accent color used
        // for HDR and Atmos.
        if (cacheBadge.isCached) {
            // The 4K labels need an exact "4K" match on highestQuality; any other value, including
            // null, gives the bolt alone.
            val label = when {
                // The HDR case is checked first. If the two branches were swapped, the plain "4K"
                // branch would catch every 4K item and the label would never include HDR.
                cacheBadge.highestQuality == "4K" && cacheBadge.hasHDR -> "\u26A1 4K HDR"
                cacheBadge.highestQuality == "4K" -> "\u26A1 4K"
                else -> "\u26A1"
            }
            QualityBadge(label = label, color = NuvioTheme.colors.debrid)
        }
        // HDR can show twice when cached 4K HDR, once inside the cached label and once as its own
        // badge.
        if (cacheBadge.hasHDR) {
            QualityBadge(label = "HDR", color = NuvioTheme.colors.accent)
        }
        if (cacheBadge.hasAtmos) {
            // Atmos does not depend on caching or HDR, so it can be the only badge shown.
            QualityBadge(label = "Dolby Atmos", color = NuvioTheme.colors.accent)
        }
    }
}

/**
 * Small tinted label used to show a quality value. The caller picks the color, and it drives both
 * the fill and the text.
 */
@Composable
private fun QualityBadge(
    label: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The background is the badge color at 15% alpha, so the fill stays faint behind the label.
    // For example, an opaque color gives a fill at 0.15 opacity.
    Box(
        modifier = modifier
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
    ) {
        // The label uses the full, unmodified color so it contrasts with the faint fill behind it.
        // The badge's meaning is carried by the color alone.
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
            color = color,
        )
    }
}

// ── Action buttons ───────────────────────────────────────────────────────────

/**
 * Details screen action row - two primary actions (Play + Watchlist) plus optional Trailer.
 *
 * Focus contract:
 * - UP on every button goes to [upRequester]
 * - LEFT on Play and RIGHT on Trailer use the cancel-sentinel to stay put
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun ActionButtonRow(
    playButtonLabel: String,
    isInWatchlist: Boolean,
    hasTrailer: Boolean,
    hasStreams: Boolean,
    onPlay: () -> Unit,
    onToggleWatchlist: () -> Unit,
    onPlayTrailer: () -> Unit,
    onPlayButtonFocused: () -> Unit,
    onPlayButtonUnfocused: () -> Unit,
    modifier: Modifier = Modifier,
    upRequester: FocusRequester? = null,
    playRequester: FocusRequester? = null,
    watchlistRequester: FocusRequester? = null,
    trailerRequester: FocusRequester? = null,
    audioFeedback: FocusAudioFeedback? = null,
) {
    // Buttons are laid out left to right as Play, Watchlist, then Trailer when present. Each
    // button's LEFT and RIGHT links must follow that order, and every button links UP to the same
    // upRequester.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Primary: Play
        ValrerenPillButton(
            text = playButtonLabel,
            onClick = onPlay,
            modifier = Modifier.testTag("PlayButton"),
            variant = PillButtonVariant.Primary,
            focusRequester = playRequester,
            links = FocusLinks(
                up = upRequester,
                // Sentinel: LEFT stays on Play
                left = FocusRequester.Cancel,
                right = watchlistRequester,
            ),
            onFocused = onPlayButtonFocused,
            onUnfocused = onPlayButtonUnfocused,
        )

        // Secondary: Watchlist
        ValrerenPillButton(
            text = if (isInWatchlist) "In Watchlist" else "Watchlist",
            icon = "\uD83D\uDCCB",
            onClick = onToggleWatchlist,
            variant = if (isInWatchlist) PillButtonVariant.Secondary else PillButtonVariant.Outline,
            focusRequester = watchlistRequester,
            links = FocusLinks(
                up = upRequester,
                left = playRequester,
                right = trailerRequester,
            ),
        )

        // Optional: Trailer
        if (hasTrailer) {
            // Trailer is the last button, so RIGHT cancels to keep focus here. LEFT falls back to
            // Play when no Watchlist requester is passed, so LEFT still leads somewhere inside the
            // row.
            ValrerenPillButton(
                text = "Trailer",
                onClick = onPlayTrailer,
                variant = PillButtonVariant.Outline,
                focusRequester = trailerRequester,
                links = FocusLinks(
                    up = upRequester,
                    left = watchlistRequester ?: playRequester,
                    // Sentinel: RIGHT stays on Trailer
                    right = FocusRequester.Cancel,
                ),
            )
        }
    }
}

/**
 * Shows the description, collapsed to three lines with an ellipsis when it is long, plus a
 * focusable Show more / Show less toggle that flips the expanded flag.
 */
@Composable
internal fun DescriptionSection(description: String?, modifier: Modifier = Modifier) {
    // Null or blank text renders nothing, so no toggle or empty padding appears; the early return
    // also smart-casts description to non-null for the lines below.
    if (description.isNullOrBlank()) return
    // This state is not keyed on the description, so a new non-blank description keeps the current
    // expanded state. Only a blank description, which returns before this line, drops the state,
    // so the next text starts collapsed.
    var isExpanded by remember { mutableStateOf(false) }
    // Length is counted in characters, not rendered lines: a 301-character text gets the toggle
    // even if it fits in three lines, and a 300-character one never does.
    val isLong = description.length > 300

    // The horizontal padding is the fixed xxl token and does not depend on the layout metrics that
    // the hero uses.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.sm),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        // maxLines is 3 only when the text is long and collapsed; a short or expanded text has no
        // limit. The explicit 22 sp size takes the place of the size from the bodyLarge style.
        Text(
            text = description, color = NuvioTheme.colors.textSecondary,
            fontSize = 22.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isExpanded || !isLong) Int.MAX_VALUE else 3,
            style = MaterialTheme.typography.bodyLarge,
        )
        // State inside this branch is only remembered while the text stays long; if it turns
        // short, focus state and requester are dropped and rebuilt later.
        if (isLong) {
            var isFocused by remember { mutableStateOf(false) }
            val focusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
            // A clickable Surface is used so the toggle can take D-pad focus, with the focused
            // scale, fill and border showing which item is selected.
            Surface(
                onClick = {
                    isExpanded = !isExpanded
                },
                modifier =
                    Modifier
                        .padding(top = UnifiedTokens.Space.xxs)
                        .focusRequester(focusRequester)
                        .focusProperties { canFocus = true }
                        .onFocusChanged { isFocused = it.isFocused },
                colors =
                    ClickableSurfaceDefaults.colors(
                        containerColor = Color.Transparent,
                        focusedContainerColor = NuvioTheme.colors.accentSoft,
                    ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                border =
                    ClickableSurfaceDefaults.border(
                        focusedBorder =
                            Border(
                                border = BorderStroke(width = UnifiedTokens.Focus.borderWidth, color = NuvioTheme.colors.accent),
                            ),
                    ),
            ) {
                // The label follows isExpanded, so it always names the action the next click
                // performs.
                Text(
                    text = if (isExpanded) "Show less" else "Show more",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
                    color = NuvioTheme.colors.secondary,
                    fontWeight = UnifiedTokens.Type.weightMedium,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Draws a header and a LazyRow of recommendations. Each title id gets a FocusRequester held in a
 * map that survives recompositions. An effect keyed on the id list keeps that map to exactly the
 * current ids, and the map goes to the row builder together with the items, click handler and
 * audio feedback.
 */
@Composable
internal fun MoreLikeThisSection(
    items: List<MetaPreview>,
    onItemClick: (MetaPreview) -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
) {
    // The section uses the xxl horizontal inset, the same one DescriptionSection uses.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.lg),
    ) {
        Text(
            text = "More Like This",
            color = NuvioTheme.colors.textPrimary,
            fontWeight = UnifiedTokens.Type.weightBold,
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.padding(bottom = UnifiedTokens.Space.sm),
        )
        // Created once per composition of this section and reused across recompositions.
        val rowSavedId = remember { FocusRequester() }
        // The map lives across recompositions, so stale ids must be pruned by the effect below;
        // without pruning it would grow with every title list shown.
        val idRequesters = remember { mutableMapOf<String, FocusRequester>() }
        // Keep exactly one focus requester per current title id.
        LaunchedEffect(items.map { it.id }) {
            // Duplicate ids collapse here, so two items sharing an id share one requester.
            val wanted = items.map { it.id }.toSet()
            // Drop requesters for ids no longer listed before adding new ones; getOrPut keeps
            // existing requesters, so a title still present keeps its requester.
            idRequesters.keys.removeAll { it !in wanted }
            // For example, going from ids [a, b] to [b, c] removes a, keeps the existing requester
            // for b and adds a new one for c.
            for (id in wanted) idRequesters.getOrPut(id) { FocusRequester() }
        }
        // focusGroup with focusRestorer sends focus re-entering the row back to the last focused
        // child, falling back to rowSavedId when none is restorable.
        LazyRow(
            modifier = Modifier
                .focusGroup()
                .focusRestorer(rowSavedId),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            // The LazyRow's own scope is passed explicitly because the builder is a plain
            // function, not an extension on LazyListScope.
            moreLikeThisRowContent(items, idRequesters, onItemClick, audioFeedback, scope = this)
        }
    }
}

/**
 * Delegates straight to the shared DetailsSkeleton and passes only the modifier through.
 */
@Composable
internal fun DetailsLoadingSkeleton(modifier: Modifier = Modifier) {
    DetailsSkeleton(modifier)
}

// Full-screen error shown when the details fail to load, with back and retry actions.
@Composable
internal fun DetailsErrorState(
    error: String,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The full-screen box paints the background color, so nothing behind the error shows through.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background),
        contentAlignment = Alignment.Center
    ) {
        // actionLabel is null, so this empty state shows no action of its own; retry is offered
        // only by the buttons in the row below.
        ValrerenEmptyState(
            title = "Unable to load details",
            message = error,
            actionLabel = null,
            onAction = onRetry,
            icon = "!"
        )
        // Aligned to the bottom of the Box, so the buttons sit under the centered error rather
        // than stacking into it.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = UnifiedTokens.Space.xxl),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg)
        ) {
            // Neither button gets a focus requester here, so which one takes focus first is left
            // to the default focus search.
            ValrerenButton(
                text = "Go Back",
                onClick = onBack,
                primary = false
            )
            // The emphasized action, drawn after Go Back so it sits on the right.
            ValrerenButton(
                text = "Retry",
                primary = true,
                onClick = onRetry
            )
        }
    }
}

// Readers and writers for the details screen's state holders.
private fun uiState(uiStateDelegate: State<DetailsUiState>): DetailsUiState = uiStateDelegate.value

/**
 * Each reader takes the state holder itself; calling it inside composition subscribes the caller
 * to that holder's changes.
 */
private fun trailerUrl(trailerUrlDelegate: MutableState<String>): String = trailerUrlDelegate.value

private fun setTrailerUrl(trailerUrlDelegate: MutableState<String>, value: String) {
    // Writing the holder's value schedules recomposition of every reader of it.
    trailerUrlDelegate.value = value
}

private fun trailerAudioUrl(trailerAudioUrlDelegate: MutableState<String>): String = trailerAudioUrlDelegate.value

private fun setTrailerAudioUrl(trailerAudioUrlDelegate: MutableState<String>, value: String) {
    trailerAudioUrlDelegate.value = value
}

private fun trailerLoading(trailerLoadingDelegate: MutableState<Boolean>): Boolean = trailerLoadingDelegate.value

private fun setTrailerLoading(trailerLoadingDelegate: MutableState<Boolean>, value: Boolean) {
    trailerLoadingDelegate.value = value
}

private fun trailerError(trailerErrorDelegate: MutableState<String>): String = trailerErrorDelegate.value

private fun setTrailerError(trailerErrorDelegate: MutableState<String>, value: String) {
    trailerErrorDelegate.value = value
}

private fun isTrailerPlaying(isTrailerPlayingDelegate: MutableState<Boolean>): Boolean = isTrailerPlayingDelegate.value

private fun setTrailerPlaying(isTrailerPlayingDelegate: MutableState<Boolean>, value: Boolean) {
    isTrailerPlayingDelegate.value = value
}

private fun metaName(metaNameDelegate: MutableState<String>): String = metaNameDelegate.value

private fun setMetaName(metaNameDelegate: MutableState<String>, value: String) {
    metaNameDelegate.value = value
}

private fun metadataAlpha(metadataAlphaDelegate: State<Float>): Float = metadataAlphaDelegate.value

private fun backdropAlpha(backdropAlphaDelegate: State<Float>): Float = backdropAlphaDelegate.value

private fun contentAlpha(contentAlphaDelegate: State<Float>): Float = contentAlphaDelegate.value

// Plays the hero's trailer directly when it has a URL, otherwise asks the view model to look one up.
private fun playTrailer(viewModel: DetailsViewModel, uiStateDelegate: State<DetailsUiState>) {
    // Reads the UI state's current value at call time. This is a plain function, so nothing is
    // subscribed and the choice is made once per call.
    val directTrailerUrl = uiState(uiStateDelegate).hero.trailerUrl
    // isNullOrBlank treats null, empty and whitespace-only URLs alike, so a blank trailer URL
    // falls through to the lookup instead of being handed to playback.
    if (!directTrailerUrl.isNullOrBlank()) {
        // The hero's own URL is passed to prepareTrailerPlayback unchanged.
        viewModel.prepareTrailerPlayback(directTrailerUrl)
    } else {
        viewModel.fetchAndPlayTrailer()
    }
}

/**
 * Reads the animated alpha inside the graphics layer block, so each frame's change redraws only
 * that layer and does not recompose the backdrop.
 */
private fun applyBackdropAlpha(backdropAlphaDelegate: State<Float>, graphicsLayer: GraphicsLayerScope) {
    // Meant to run inside a graphicsLayer block, where it writes the current animated value to the
    // layer's alpha.
    graphicsLayer.alpha = backdropAlpha(backdropAlphaDelegate)
}

/**
 * Same as the backdrop: the content alpha is read during drawing, so a fade-in does not recompose
 * the content it fades.
 */
private fun applyContentAlpha(contentAlphaDelegate: State<Float>, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = contentAlpha(contentAlphaDelegate)
}

// One card per title, keyed by title id.
private fun moreLikeThisRowContent(
    titles: List<MetaPreview>,
    cardRequesters: MutableMap<String, FocusRequester>,
    onItemClick: (MetaPreview) -> Unit,
    audioFeedback: FocusAudioFeedback?,
    scope: LazyListScope,
) {
    // One content object is built per call and reused for every index, and the item lambda passes
    // the item scope and the index into it.
    val content = MoreLikeThisItemContent(titles, cardRequesters, titles, onItemClick, audioFeedback)
    // The row has exactly titles.size items, and both the key and the content type are derived
    // from that same titles list.
    scope.items(
        count = titles.size,
        key = MoreLikeThisKey({ _, item -> item.id }, titles),
        contentType = MoreLikeThisContentType(titles),
    ) { index -> content(this, index) }
}
