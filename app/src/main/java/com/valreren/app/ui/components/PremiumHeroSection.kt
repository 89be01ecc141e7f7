/*
 * Renders a TV hero carousel over a list of MetaPreview items: the current item's backdrop fills
 * the right side, its title, metadata, description and two pill buttons sit bottom-left, and small
 * poster thumbnails of the neighbouring items sit bottom-right. One saved index drives all of it,
 * and the current, previous and next items are derived from it on every recomposition. The index
 * moves forward on a 6-second LaunchedEffect timer and also moves when DPAD LEFT/RIGHT is caught
 * by the outer Box's preview key handler. A focus flag, true while any descendant holds focus,
 * pauses the timer, and a nonce counter restarts it after DPAD moves. Each index change also
 * enqueues the next item's backdrop with Coil's singleton loader, so it can load before it is
 * shown.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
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
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.openSidebarFromContentEdge
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import kotlinx.coroutines.delay

/**
 * Hero carousel with a cross-fading backdrop, title/metadata copy and Play / More Info actions.
 *
 * - Auto-advances every 6 seconds while the hero is not focused and there is more than one item.
 * - DPAD LEFT/RIGHT switches items; DPAD UP → [openSidebarFromContentEdge] via [onPreviewKeyEvent].
 */
@Composable
fun PremiumHeroSection(
    items: List<MetaPreview>,
    playButtonFocusRequester: FocusRequester,
    detailsButtonFocusRequester: FocusRequester,
    downFocusRequester: FocusRequester? = null,
    onPlayClick: (MetaPreview) -> Unit,
    onDetailsClick: (MetaPreview) -> Unit,
    onIndexChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    heroHeight: Dp? = null,
) {
    // Empty input renders nothing. Returning here also keeps the `% items.size` expressions below
    // from dividing by zero.
    if (items.isEmpty()) return

    // Track current index in hero
    var currentIndex by rememberSaveable { mutableIntStateOf(0) }
    // Restarts the auto-advance timer after DPAD moves.
    var dpadInteractionNonce by rememberSaveable { mutableIntStateOf(0) }
    // This flag uses plain remember rather than rememberSaveable, so it starts false again after
    // recreation. It becomes true when focus sits anywhere inside the hero Box, including on
    // either button.
    var isHeroFocused by remember { mutableStateOf(false) }

    // Every ImageRequest builder in this function, including the prefetch below, uses this
    // context.
    val context = LocalContext.current
    // Only screenHeightDp is read from the configuration. It feeds the default hero height.
    val config = LocalConfiguration.current
    // This may be null. Every use goes through `?.`, so a missing controller turns the sidebar
    // call into a no-op.
    val tvFocus = LocalTvFocusController.current

    // The default height is the part of the screen above a rows viewport that takes 52% of it,
    // plus a row-title allowance and 14dp.
    val screenHeight = config.screenHeightDp.dp
    val rowsViewportHeight = screenHeight * 0.52f
    val rowTitleHeight = 36.dp
    // A caller-supplied heroHeight is used as is. Only the computed default is remembered per
    // screen height and clamped.
    val resolvedHeroHeight = heroHeight ?: remember(screenHeight) {
        // Example: on a 540dp screen the viewport is 280.8dp, so the height is 540 − 280.8 + 36 +
        // 14 = 309.2dp. That is under 540dp, so the clamp leaves it unchanged.
        val baseHeight = screenHeight - rowsViewportHeight + rowTitleHeight + 14.dp
        // The clamp only matters if a very short screen makes the fixed 50dp push the total above
        // the screen height.
        baseHeight.coerceAtMost(screenHeight)
    }

    // Auto-advance — resets when the user manually switches via DPAD
    LaunchedEffect(currentIndex, dpadInteractionNonce, items.size, isHeroFocused) {
        // Any change to a key cancels the pending delay and starts a fresh one. A DPAD move, a
        // list resize or regaining focus therefore each give a full 6 seconds. With one item, or
        // while focused, nothing is scheduled.
        if (items.size > 1 && !isHeroFocused) {
            delay(6000)
            // The index wraps; with 3 items, index 2 becomes 0. This path does not call
            // onIndexChange, which only DPAD and the peek handlers invoke.
            currentIndex = (currentIndex + 1) % items.size
        }
    }

    // A saved index can outlive a list that later shrinks, so it is reduced modulo the size here.
    // For example, index 5 with 3 items shows item 2. getOrNull plus first() is a second guard.
    val current: MetaPreview = items.getOrNull(currentIndex % items.size) ?: items.first()
    // Neighbours wrap at both ends: at index 0 of 4 items, prev is 3. At index 3, next is (3+1) %
    // 4 = 0.
    val prevIndex = if (currentIndex - 1 < 0) items.size - 1 else currentIndex - 1
    val nextIndex = (currentIndex + 1) % items.size
    // getOrNull returns null rather than throwing when an index is out of range. The peek row and
    // prefetch below simply skip a null item.
    val prevItem = items.getOrNull(prevIndex)
    val nextItem = items.getOrNull(nextIndex)
    // Keyed only on currentIndex, this runs once per move. It prefetches with the same data, size
    // and precision as the backdrop request below, preferring background over poster.
    LaunchedEffect(currentIndex) {
        nextItem?.let { item ->
            SingletonImageLoader.get(context).enqueue(
                ImageRequest.Builder(context)
                    .data(item.background ?: item.poster)
                    .size(1920, 1080)
                    .precision(Precision.INEXACT)
                    .build()
            )
        }
    }
    val heroShape = RoundedCornerShape(UnifiedTokens.Radius.lg)
    // The preview handler runs before any child's key handling. DPAD LEFT/RIGHT/UP therefore act
    // on the carousel even while a button is focused, and those keys never reach the buttons.
    Box(
        modifier = modifier
            .testTag("PremiumHeroSection")
            .fillMaxWidth()
            .height(resolvedHeroHeight)
            .onFocusChanged { isHeroFocused = it.hasFocus }
            .onPreviewKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Only KeyDown is handled; key-up and repeats of other keys return false above or
                // below. DOWN is not matched, so normal focus search, including the buttons' down
                // links, still applies.
                when (keyEvent.key) {
                    // UP is consumed even when tvFocus is null, so focus never moves upward out of
                    // the hero by default search.
                    Key.DirectionUp -> {
                        tvFocus?.openSidebarFromContentEdge()
                        true
                    }
                    // prevIndex was computed in the current composition, so it is the wrapped
                    // neighbour of the index now on screen.
                    Key.DirectionLeft -> {
                        currentIndex = prevIndex
                        onIndexChange(currentIndex)
                        // Bumping the nonce changes an effect key even when the index does not
                        // change. With a single item, prev and next are both 0, and this still
                        // restarts the timer.
                        dpadInteractionNonce++
                        true
                    }
                    Key.DirectionRight -> {
                        currentIndex = nextIndex
                        onIndexChange(currentIndex)
                        dpadInteractionNonce++
                        true
                    }
                    else -> false
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The backdrop fades on its own slower hero duration, while the text fades on the default
        // duration. Changing `current` starts both. The width is limited to 72% and aligned
        // TopEnd, so the image covers the right side and the left stays on the plain background.
        Crossfade(
            targetState = current,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .fillMaxWidth(0.72f)
                .fillMaxSize(),
            animationSpec = tween(UnifiedTokens.Motion.hero),
            label = "heroBg"
        ) { bgItem ->
            val itemHasBackdrop = !bgItem.background.isNullOrBlank()
            // Background is preferred and poster is the fallback when background is null. The
            // 1920×1080 INEXACT size lets Coil decode to a nearby size rather than exactly that
            // resolution.
            val coverRequest = ImageRequest.Builder(context)
                .data(bgItem.background ?: bgItem.poster)
                .size(1920, 1080)
                .precision(Precision.INEXACT)
                .crossfade(UnifiedTokens.Motion.hero)
                .build()
            // The surfaceCard colour shows while loading and on failure, so a missing image leaves
            // a flat card-coloured panel. Crop with TopEnd alignment keeps the top-right of the
            // image when trimming.
            AsyncImage(
                model = coverRequest,
                contentDescription = bgItem.name,
                modifier = Modifier.fillMaxSize(),
                placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
                error = ColorPainter(UnifiedTokens.Color.surfaceCard),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopEnd,
            )
        }

        // Subtle overlay to blend poster
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            NuvioTheme.colors.background.copy(alpha = 0.05f),
                            Color.Transparent,
                            Color.Transparent,
                            NuvioTheme.colors.background.copy(alpha = 0.42f),
                            NuvioTheme.colors.background.copy(alpha = 0.82f)
                        )
                    )
                )
        )

        // Stronger poster/gradient blend
        Box(
            modifier = Modifier
                .fillMaxWidth(0.58f)
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            NuvioTheme.colors.background.copy(alpha = 0.48f),
                            NuvioTheme.colors.background.copy(alpha = 0.18f),
                            Color.Transparent
                        )
                    )
                )
        )

        // Bottom blend into rows
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(72.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            NuvioTheme.colors.background.copy(alpha = 0.35f),
                            NuvioTheme.colors.background.copy(alpha = 0.72f),
                            NuvioTheme.colors.background
                        )
                    )
                )
        )

        // Content — bottom-anchored
        Crossfade(
            targetState = current,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(
                    start = UnifiedTokens.Space.xxl,
                    end = UnifiedTokens.Space.xxl,
                    bottom = UnifiedTokens.Space.xl
                )
                .fillMaxWidth(0.68f)
                .widthIn(max = 900.dp),
            animationSpec = tween(UnifiedTokens.Motion.default),
            label = "heroContent"
        ) { heroItem ->
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title — large, bold
                Text(
                    text = heroItem.name,
                    color = NuvioTheme.colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontWeight = UnifiedTokens.Type.weightBold,
                        fontSize = UnifiedTokens.Type.headline,
                        letterSpacing = (-0.8).sp,
                        lineHeight = 42.sp
                    )
                )

                // This same small gap sits above and below the metadata row, which separates
                // title, metadata and description evenly.
                Spacer(Modifier.height(UnifiedTokens.Space.sm))

                // Metadata row: release info, rating, first genre
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each metadata field is optional. A null field emits no Text, and spacedBy
                    // only adds spacing between children that exist, so missing fields leave no
                    // gaps.
                    heroItem.releaseInfo?.let {
                        Text(
                            text = it,
                            color = NuvioTheme.colors.textSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The value is inserted into the string as is after a star. Any formatting
                    // comes from the field itself.
                    heroItem.imdbRating?.let {
                        Text(
                            text = "★ $it",
                            color = UnifiedTokens.Color.ratingGold,
                            fontWeight = UnifiedTokens.Type.weightSemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // firstOrNull covers both a null genres list and an empty one. Only the first
                    // genre is shown.
                    heroItem.genres?.firstOrNull()?.let {
                        Text(
                            text = it,
                            color = NuvioTheme.colors.textSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                // When the description is null or blank, this spacer and the one below still
                // follow, so the buttons keep a fixed offset below the metadata.
                Spacer(Modifier.height(UnifiedTokens.Space.sm))

                // Description — max 2 lines
                heroItem.description?.takeIf { it.isNotBlank() }?.let { desc ->
                    Text(
                        text = desc,
                        color = NuvioTheme.colors.textTertiary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        lineHeight = 22.sp,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // A larger gap separates the text block from the action buttons.
                Spacer(Modifier.height(UnifiedTokens.Space.lg))

                // Actions: Play + More Info
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Play hands the item captured by this Crossfade frame to onPlayClick. During
                    // a fade, each frame's buttons refer to their own item.
                    ValrerenPillButton(
                        text = "Play",
                        icon = "▶",
                        onClick = { onPlayClick(heroItem) },
                        modifier = Modifier.onPreviewKeyEvent { ev ->
                            if (ev.type == KeyEventType.KeyDown && ev.key == Key.DirectionUp) {
                                tvFocus?.openSidebarFromContentEdge()
                                dpadInteractionNonce++
                                true
                            } else {
                                // Other keys, and key-up events, are not consumed here, so the
                                // button's own click and focus handling still sees them.
                                false
                            }
                        },
                        variant = PillButtonVariant.Primary,
                        focusRequester = playButtonFocusRequester,
                        links = FocusLinks(null, downFocusRequester),
                    )
                    // More Info shares Play's UP handling and down link, differing only in label,
                    // variant, focus requester and callback.
                    ValrerenPillButton(
                        text = "More Info",
                        onClick = { onDetailsClick(heroItem) },
                        modifier = Modifier.onPreviewKeyEvent { ev ->
                            if (ev.type == KeyEventType.KeyDown && ev.key == Key.DirectionUp) {
                                tvFocus?.openSidebarFromContentEdge()
                                dpadInteractionNonce++
                                true
                            } else {
                                false
                            }
                        },
                        variant = PillButtonVariant.Outline,
                        focusRequester = detailsButtonFocusRequester,
                        links = FocusLinks(null, downFocusRequester),
                    )
                }
            }
        }

        // PeekingCarousel — shows adjacent items for discovery
        if (items.size > 1) {
            // The row appears only with two or more items. With exactly two, prev and next point
            // to the same item; at index 0, both are index 1. The dot is a fixed marker and does
            // not change with the index.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = UnifiedTokens.Space.xxl, bottom = UnifiedTokens.Space.xl),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Previous card (left peek)
                prevItem?.let { item ->
                    PeekingCard(
                        item = item,
                        onClick = {
                            currentIndex = prevIndex
                            onIndexChange(currentIndex)
                            dpadInteractionNonce++
                        },
                        contentDescription = "Previous: ${item.name}"
                    )
                }

                // Current indicator — small dot
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(UnifiedTokens.Color.focusRing)
                )

                // Next card (right peek)
                nextItem?.let { item ->
                    PeekingCard(
                        item = item,
                        onClick = {
                            currentIndex = nextIndex
                            onIndexChange(currentIndex)
                            dpadInteractionNonce++
                        },
                        contentDescription = "Next: ${item.name}"
                    )
                }
            }
        }
    }
}

/**
 * Peeking card — shows a preview of an adjacent item for discovery.
 */
@Composable
private fun PeekingCard(
    item: MetaPreview,
    onClick: () -> Unit,
    contentDescription: String
) {
    // A fixed 48×64dp thumbnail. The shadow clips to the same rounded shape, and the extra clip
    // keeps the background and image inside the corners. The preview key handler returns false, so
    // every key passes through.
    Box(
        modifier = Modifier
            .size(width = 48.dp, height = 64.dp)
            .shadow(
                elevation = UnifiedTokens.Elevation.cardRest,
                shape = RoundedCornerShape(UnifiedTokens.Radius.xs),
                clip = true
            )
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(UnifiedTokens.Color.surfaceCard)
            .onPreviewKeyEvent { false },
        contentAlignment = Alignment.Center
    ) {
        // Only the poster is used here, never the backdrop. It is requested at 96×128 pixels,
        // twice the card's dp size, and INEXACT precision allows a nearby decode size.
        val context = LocalContext.current
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(item.poster)
                .size(96, 128)
                .precision(Precision.INEXACT)
                .build(),
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            placeholder = ColorPainter(UnifiedTokens.Color.surfaceCard),
            error = ColorPainter(UnifiedTokens.Color.surfaceCard),
            contentScale = ContentScale.Crop
        )
    }
}
