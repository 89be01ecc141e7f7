package com.valreren.app.ui.screens.home.modern

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Modern home hero band: the backdrop of [heroItem] on the right side of the band, an optional
 * autoplay trailer over it, readability gradients, and the title block pinned to the bottom-left.
 *
 * The band height is the screen height minus [rowsViewportHeight], plus the row title height and
 * the hero bottom inset, capped at the screen height.
 */
@Composable
fun ModernHomeHero(
    heroItem: MetaPreview?,
    trailerNativeUrl: String? = null,
    trailerAudioUrl: String? = null,
    autoplayPreviews: Boolean = false,
    rowsViewportHeight: Dp,
    modifier: Modifier = Modifier
) {
    // Sizes come from the configuration, not from the parent constraints, so the band keeps its
    // height whatever the caller's layout allows.
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    val heroBackdropHeight = remember(screenHeight, rowsViewportHeight) {
        // Example: with a 1080dp screen and a 600dp rows viewport, the band is 480dp plus the row
        // title height and bottom inset, so it reaches down behind the first row's title; the cap
        // at the screen height applies when the viewport is small.
        val preferredHeight = screenHeight - rowsViewportHeight + MODERN_ROW_TITLE_HEIGHT
        (preferredHeight + MODERN_HERO_BOTTOM_INSET).coerceAtMost(screenHeight)
    }
    // Prefer the wide backdrop (`background`), falling back to the poster.
    val backdropUrl = heroItem?.background?.takeIf { it.isNotBlank() }
        ?: heroItem?.poster?.takeIf { it.isNotBlank() }
    val context = LocalContext.current
    // Screen width and band height are keys even though the request does not read them, so a size
    // change also builds a new request and restarts the crossfade.
    val imageModel = remember(context, backdropUrl, screenWidth, heroBackdropHeight) {
        // Null when neither URL is usable; Crossfade then fades to an AsyncImage with a null
        // model.
        backdropUrl?.let {
            ImageRequest.Builder(context)
                .data(it)
                .crossfade(true)
                .build()
        }
    }

    // Autoplay the trailer only when previews are enabled and a trailer URL is present.
    val canPlayTrailer = autoplayPreviews && !trailerNativeUrl.isNullOrBlank()
    // Keyed on the trailer URL so a new trailer starts fresh; once a trailer ends, the backdrop
    // stays visible until the URL changes.
    var trailerEnded by remember(trailerNativeUrl) { mutableStateOf(false) }

    // The outer box holds the band height; the image, trailer and gradient layers all fill this
    // same area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(heroBackdropHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // Crossfade the backdrop artwork on the right side of the band when the image model changes.
        androidx.compose.animation.Crossfade(
            targetState = imageModel,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .fillMaxWidth(MODERN_HERO_MEDIA_WIDTH_FRACTION)
                .height(heroBackdropHeight),
            animationSpec = tween(UnifiedTokens.Motion.default),
            label = "modernHeroBackdrop"
        ) { model ->
            AsyncImage(
                model = model,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter
            )
        }

        // Trailer overlaid on the backdrop in the same region until it ends.
        if (canPlayTrailer && !trailerEnded) {
            // The trailer takes the same TopEnd, 72%-width, band-height box as the backdrop, so it
            // covers the artwork exactly; the gradients after it are drawn on top of both.
            com.valreren.app.ui.components.TrailerPlayer(
                trailerUrl = trailerNativeUrl,
                audioUrl = trailerAudioUrl,
                isPlaying = true,
                onEnded = { trailerEnded = true },
                cropToFill = true,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxWidth(MODERN_HERO_MEDIA_WIDTH_FRACTION)
                    .height(heroBackdropHeight)
            )
        }

        // Fade the artwork into the page background on the bottom so it blends with the rows behind.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = *arrayOf(
                            0f to Color.Transparent,
                            0.55f to NuvioTheme.colors.background.copy(alpha = 0.35f),
                            1f to NuvioTheme.colors.background
                        )
                    )
                )
        )
        // Keep the left side dark so the title reads cleanly over busy artwork.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.horizontalGradient(
                        colorStops = *arrayOf(
                            0f to NuvioTheme.colors.background,
                            0.45f to NuvioTheme.colors.background.copy(alpha = 0.72f),
                            1f to Color.Transparent
                        )
                    )
                )
        )

        // Title block pinned to the bottom-left, above the rows viewport.
        if (heroItem != null) {
            // Bottom padding lifts the block above the rows viewport, which overlaps the lower
            // part of the band; without it the title would sit behind the rows.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = MODERN_ROW_HEADER_START_INSET,
                        end = UnifiedTokens.Space.xxxl,
                        bottom = rowsViewportHeight + UnifiedTokens.Space.lg
                    )
                    // Limit the title block to the dark left side so it stays legible.
                    .widthIn(max = screenWidth * MODERN_HERO_TEXT_WIDTH_FRACTION),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Long titles wrap to two lines at most, then end with an ellipsis.
                Text(
                    text = heroItem.name,
                    style = MaterialTheme.typography.headlineMedium.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = NuvioTheme.colors.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Example: releaseInfo "2019", rating "7.8" and first genre "Drama" give "2019 · ★
                // 7.8 · Drama"; blank or missing parts are dropped, so no empty separators appear.
                val meta = buildList {
                    heroItem.releaseInfo?.takeIf { it.isNotBlank() }?.let { add(it) }
                    heroItem.imdbRating?.takeIf { it.isNotBlank() }?.let { add("★ $it") }
                    // Only the first genre is used, so the line stays short enough for a single
                    // row.
                    heroItem.genres?.firstOrNull()?.takeIf { it.isNotBlank() }?.let { add(it) }
                }
                // The spacer sits inside the check so an empty meta line leaves no gap under the
                // title.
                if (meta.isNotEmpty()) {
                    Spacer(Modifier.height(UnifiedTokens.Space.xs))
                    Text(
                        text = meta.joinToString(" · "),
                        style = MaterialTheme.typography.bodyMedium,
                        color = NuvioTheme.colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // A null or blank description adds neither text nor spacer.
                heroItem.description?.takeIf { it.isNotBlank() }?.let { description ->
                    Spacer(Modifier.height(UnifiedTokens.Space.sm))
                    Text(
                        text = description,
                        style = MaterialTheme.typography.bodyMedium,
                        color = NuvioTheme.colors.textSecondary,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
