/*
 * Draws a TV hero carousel of MetaPreview items: one large card with poster, title, metadata,
 * description and Play/More Info buttons, flanked by small previous/next posters and a row of
 * position dots. A single saveable currentIndex drives all of it. The index moves on D-pad
 * Left/Right pressed anywhere in the section, or on an 8-second timer that waits while the section
 * reports focus. Any index change, interaction nonce bump, item count change or focus change
 * restarts that timer. Each index change is reported through onIndexChange, and the next item's
 * poster is loaded ahead with the same request shape as the hero poster.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * The caller owns both button focus requesters and the optional downFocusRequester. The down
 * requester goes into both buttons' FocusLinks together with the sidebar requester taken from the
 * composition local.
 */
@Composable
fun FeaturedHeroSection(
    items: List<MetaPreview>,
    onPlayClick: (MetaPreview) -> Unit,
    onDetailsClick: (MetaPreview) -> Unit,
    playButtonFocusRequester: FocusRequester,
    detailsButtonFocusRequester: FocusRequester,
    downFocusRequester: FocusRequester? = null,
    onIndexChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returns before any state is remembered, so an empty list renders nothing. It also keeps
    // every `% items.size` below from dividing by zero.
    if (items.isEmpty()) return
    // rememberSaveable keeps the position across recreation. If the restored value is not below
    // the current items.size, the current item is still picked by taking the value modulo the
    // size.
    var currentIndex by rememberSaveable { mutableIntStateOf(0) }
    // Has no meaning beyond being a key of the timer effect. Bumping it cancels the running wait
    // and starts a fresh 8-second countdown without changing the item.
    var dpadInteractionNonce by rememberSaveable { mutableIntStateOf(0) }
    // Written only by onFocusChanged on the outer Box. It is not saved, so it starts false after
    // recreation until the next focus callback.
    var isSectionFocused by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val sidebarFocusRequester = LocalSidebarFocusRequester.current

    // Compose cancels and relaunches this coroutine whenever any key changes, and that restart is
    // what resets the timer. Example: pressing Right 5 s into a wait changes currentIndex and the
    // nonce, so the old coroutine dies and a new full 8 s wait begins.
    LaunchedEffect(currentIndex, dpadInteractionNonce, items.size, isSectionFocused) {
        // A single item has nothing to rotate to, so no timer runs at all.
        if (items.size <= 1) return@LaunchedEffect
        // Because isSectionFocused is also an effect key, a focus change relaunches the coroutine
        // anyway. This loop only parks it, in 500 ms steps, while focus is held.
        while (isSectionFocused) {
            kotlinx.coroutines.delay(500L)
        }
        // The full 8 s is counted only after the section stops reporting focus.
        kotlinx.coroutines.delay(8_000L)
        // Wraps to the first item. With 5 items, index 4 becomes (4 + 1) % 5 = 0.
        currentIndex = (currentIndex + 1) % items.size
        onIndexChange(currentIndex)
    }

    // The modulo and the fallback to the first item cover an index that is not below the current
    // list size.
    val currentItem = items.getOrNull(currentIndex % items.size) ?: items.first()
    // Wraps backward. With 4 items, index 0 gives prev 3 and next 1. With 2 items, prev and next
    // are the same index.
    val prevIndex = if (currentIndex - 1 < 0) items.size - 1 else currentIndex - 1
    val nextIndex = (currentIndex + 1) % items.size
    // getOrNull yields null only when the computed index falls outside the list, and the peek
    // posters are skipped in that case.
    val prevItem = items.getOrNull(prevIndex)
    val nextItem = items.getOrNull(nextIndex)

    // Pre-warm the next item's poster whenever the carousel index changes, using the
    // same size and precision as the hero poster request.
    LaunchedEffect(currentIndex) {
        val preloadItem = nextItem // lookahead one step forward
        if (preloadItem != null) {
            // enqueue is fire-and-forget. The result is never observed, and only the loader's
            // caching side effect matters.
            SingletonImageLoader.get(context).enqueue(
                ImageRequest.Builder(context)
                    .data(preloadItem.poster)
                    .size(480, 720) // same size as the hero poster request
                    .precision(Precision.INEXACT)
                    .build()
            )
        }
    }

    // Layout sizes come from shared tokens. The poster height below is derived from posterWidth.
    val posterWidth = UnifiedTokens.Layout.featuredPosterWidth
    val heroHeight  = UnifiedTokens.Layout.featuredHeroHeight
    val cardShape   = RoundedCornerShape(UnifiedTokens.Radius.lg)
    val posterShape = RoundedCornerShape(UnifiedTokens.Radius.sm)

    // The outermost Box carries focus tracking and the arrow-key handling for the whole section,
    // including the buttons nested inside it.
    Box(
        modifier = modifier
            .testTag("FeaturedHeroSection")
            .fillMaxWidth()
            .height(heroHeight)
            .onFocusChanged { isSectionFocused = it.isFocused }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // onPreviewKeyEvent runs parent-first. Left and Right are therefore consumed here
                // (true) before any focused child button sees them, while every other key returns
                // false and continues down to the buttons.
                when (event.key) {
                    Key.DirectionLeft -> {
                        // Sets the index, notifies the caller, then bumps the nonce. The index
                        // change alone already restarts the timer whenever there are two or more
                        // items.
                        currentIndex = prevIndex
                        onIndexChange(currentIndex)
                        dpadInteractionNonce += 1
                        true
                    }
                    // Mirror of Left, using nextIndex from the current composition.
                    Key.DirectionRight -> {
                        currentIndex = nextIndex
                        onIndexChange(currentIndex)
                        dpadInteractionNonce += 1
                        true
                    }
                    else -> false
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // ── Radial ambient glow ─────────────────────────────────────────────
        // Soft radial gradient from the card surface to the background.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            UnifiedTokens.Color.surfaceCard.copy(alpha = 0.3f),
                            UnifiedTokens.Color.background,
                        ),
                        center = Offset(0.5f, 0.5f),
                        radius = 1200f,
                    )
                )
        )

        // ── Hero content card, crossfaded between items ─────────────────────
        Crossfade(
            targetState = currentItem,
            animationSpec = tween(
                durationMillis = UnifiedTokens.Motion.default,
            ),
            label = "featuredHeroCard",
        ) { displayState ->
            Row(
                modifier = Modifier
                    .widthIn(max = 960.dp)
                    .fillMaxWidth(0.7f)
                    .clip(cardShape)
                    // translucent card surface
                    .background(UnifiedTokens.Color.surfaceCard.copy(alpha = 0.7f))
                    .padding(UnifiedTokens.Space.lg),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xl),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Built inside the Crossfade content, so displayState is the item of this layer.
                // During a fade, each layer requests its own poster.
                val heroImageRequest = ImageRequest.Builder(context)
                    .data(displayState.poster)
                    .size(480, 720)
                    .precision(Precision.INEXACT)
                    .crossfade(UnifiedTokens.Motion.default)
                    .build()
                // Height is 1.5 × width, a 2:3 frame matching the 480×720 request. Both the
                // placeholder and the error painter are the card surface colour, so a failed load
                // shows a plain block.
                AsyncImage(
                    model = heroImageRequest,
                    contentDescription = displayState.name,
                    modifier = Modifier
                        .width(posterWidth)
                        .height(posterWidth * 1.5f)
                        .clip(posterShape),
                    placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
                    error = ColorPainter(UnifiedTokens.Color.surfaceCard),
                    contentScale = ContentScale.Crop,
                )

                // weight(1f) gives this column the row width left after the poster and spacing,
                // then caps it at 520dp.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .widthIn(max = 520.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Titles longer than two lines end in an ellipsis; the negative letter spacing
                    // tightens the headline.
                    Text(
                        text = displayState.name,
                        color = NuvioTheme.colors.textPrimary,
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = UnifiedTokens.Type.headline,
                            fontWeight = UnifiedTokens.Type.weightBold,
                            letterSpacing = (-0.6).sp,
                            lineHeight = 36.sp,
                        ),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )

                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                    // Release info, rating and first genre
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg),
                    ) {
                        // Each metadata text appears only when its value is non-null. spacedBy
                        // only spaces children that are present, so a missing field leaves no gap.
                        displayState.releaseInfo?.let { year ->
                            Text(
                                text = year,
                                color = NuvioTheme.colors.textSecondary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // The rating value is shown as given, prefixed with a star.
                        displayState.imdbRating?.let { rating ->
                            Text(
                                text = "★ $rating",
                                color = UnifiedTokens.Color.ratingGold,
                                fontWeight = UnifiedTokens.Type.weightSemiBold,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // Only the first genre is shown, and a null or empty genre list shows
                        // nothing.
                        displayState.genres?.firstOrNull()?.let { genre ->
                            Text(
                                text = genre,
                                color = NuvioTheme.colors.textSecondary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                    // A null or blank description is skipped, but the spacers above and below it
                    // still take their height.
                    displayState.description?.let { desc ->
                        if (desc.isNotBlank()) {
                            Text(
                                text = desc,
                                color = NuvioTheme.colors.textTertiary,
                                lineHeight = 22.sp,
                                style = MaterialTheme.typography.bodyMedium,
                                maxLines = 3,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

                    // Play and details buttons
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                    ) {
                        // Left and Right never reach this handler because the outer Box has
                        // already consumed them. Up, Down, Enter and other keys do reach it, and
                        // each restarts the timer before returning false so the button still
                        // handles the key.
                        ValrerenPillButton(
                            text = "Play",
                            icon = "▶",
                            onClick = { onPlayClick(displayState) },
                            modifier = Modifier.onPreviewKeyEvent { event ->
                                // Any key press on the button restarts the auto-advance timer
                                if (event.type == KeyEventType.KeyDown) {
                                    dpadInteractionNonce += 1
                                }
                                false
                            },
                            variant = PillButtonVariant.Primary,
                            focusRequester = playButtonFocusRequester,
                            links = FocusLinks(
                                sidebarFocusRequester,
                                downFocusRequester,
                            ),
                        )
                        // Same timer-reset handler as Play, with the outline variant and the
                        // details focus requester.
                        ValrerenPillButton(
                            text = "More Info",
                            onClick = { onDetailsClick(displayState) },
                            modifier = Modifier
                                .onPreviewKeyEvent { event ->
                                    if (event.type == KeyEventType.KeyDown) {
                                        dpadInteractionNonce += 1
                                    }
                                    false
                                },
                            variant = PillButtonVariant.Outline,
                            focusRequester = detailsButtonFocusRequester,
                            links = FocusLinks(
                                sidebarFocusRequester,
                                downFocusRequester,
                            ),
                        )
                    }
                }
            }
        }

        // ── Peeking posters ─────────────────────────────────────────────────
        // Previous and next items at the edges; decorative, not focusable.
        if (items.size > 1) {
            // With two items, prevItem and nextItem are the same entry, so one poster appears on
            // both edges.
            prevItem?.let { pv ->
                SidePeekingPoster(
                    item = pv,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = UnifiedTokens.Space.md),
                )
            }
            nextItem?.let { nx ->
                SidePeekingPoster(
                    item = nx,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = UnifiedTokens.Space.md),
                )
            }
        }

        // ── Position indicator dots ─────────────────────────────────────────
        // Active: 10dp focusRing; inactive: 6dp focusRing@0.4
        if (items.size > 1) {
            // Drawn only for two or more items, one dot per entry, centred along the bottom edge.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = UnifiedTokens.Space.md),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                verticalAlignment = Alignment.Top,
            ) {
                items.indices.forEach { index ->
                    val isSelected = index == currentIndex
                    // Compares against the raw currentIndex, so the enlarged dot follows the same
                    // value the timer and arrow keys change.
                    val dotSize = if (isSelected) 10.dp else 6.dp
                    Box(
                        modifier = Modifier
                            .size(dotSize)
                            .clip(CircleShape)
                            .background(
                                if (isSelected) UnifiedTokens.Color.focusRing
                                else UnifiedTokens.Color.focusRing.copy(alpha = 0.4f)
                            ),
                    )
                }
            }
        }
    }
}

/**
 * A fixed 64×96 dp (2:3) thumbnail with no focus or key handling of its own.
 */
@Composable
private fun SidePeekingPoster(
    item: MetaPreview,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
    val context = LocalContext.current

    // The shadow is drawn before the clip and border, all with the same rounded shape. The
    // translucent background shows only if the image does not cover the box.
    Box(
        modifier = modifier
            .size(width = 64.dp, height = 96.dp)
            .shadow(UnifiedTokens.Elevation.cardRest, shape, clip = true)
            .clip(shape)
            .background(UnifiedTokens.Color.surfaceCard.copy(alpha = 0.6f))
            .border(
                width = 1.dp,
                color = UnifiedTokens.Color.glassBorder.copy(alpha = 0.4f),
                shape = shape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Side-peek: small fixed request size, no crossfade.
        val peekRequest = ImageRequest.Builder(context)
            .data(item.poster)
            .size(128, 192)
            .precision(Precision.INEXACT)
            .build()
        // Fills the thumbnail and crops to it, with the card surface colour shown while loading
        // and on error.
        AsyncImage(
            model = peekRequest,
            contentDescription = item.name,
            modifier = Modifier.fillMaxSize(),
            placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
            error = ColorPainter(UnifiedTokens.Color.surfaceCard),
            contentScale = ContentScale.Crop,
        )
    }
}
