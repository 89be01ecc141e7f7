/*
 * Draws a TV poster card: a focusable poster box with a fallback title, badges, a watched mark and
 * a progress bar, then optional name and metadata lines below it. The box's modifier chain wires
 * up focus: the requester, an optional bring-into-view, the D-pad neighbours from FocusLinks and
 * the sidebar hook for the first column. A remembered focused flag, set by onFocusChanged,
 * recolours the name and decides whether the metadata line shows. cardMetadata builds that line
 * when no explicit subtitle is given, and CardBadges draws the badge row.
 */
package com.valreren.app.ui.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.focus.tv.tvFocusableCard
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * A poster card for catalog rows and grids, drawn from [display] at the size of [spec]
 * ([CardSpec.Standard] when null). Focus scales it and rings it; [links] set the D-pad neighbours
 * and [isFirstColumn] lets Left open the sidebar. [onFocusGain] receives [cardId] each time the
 * card gains focus.
 */
@Composable
fun PremiumContentCard(
    display: PremiumContentCardDisplay,
    cardId: String,
    requester: FocusRequester,
    links: FocusLinks,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    spec: CardSpec? = CardSpec.Standard,
    onFocusGain: (String) -> Unit = {},
    isFirstColumn: Boolean = false,
) {
    // A caller may pass null explicitly, and that falls back to Standard, the same as the default.
    val cardSpec = spec ?: CardSpec.Standard
    // Mirrors the poster box's focus so the labels below it, which sit outside the box, can react
    // to it.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(cardSpec.cornerRadius)
    Column(
        modifier = modifier.width(cardSpec.posterWidth),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        // Modifier order matters here: the requester and the focus properties come before the
        // clickable focus target they apply to, and clip comes before background so the surface
        // gets rounded corners.
        Box(
            modifier = Modifier
                .size(cardSpec.posterWidth, cardSpec.posterHeight)
                .focusRequester(requester)
                .then(links.bringIntoView?.let { Modifier.bringIntoViewRequester(it) } ?: Modifier)
                .focusProperties {
                    // Only the directions the links define are overridden; a null direction keeps
                    // Compose's default focus search.
                    links.up?.let { up = it }
                    links.down?.let { down = it }
                    links.right?.let { right = it }
                    links.left?.let { left = it }
                }
                .onFocusChanged { focused = it.isFocused }
                .tvFocusableCard(isFirstInRow = isFirstColumn, onFocused = { onFocusGain(cardId) })
                .clip(shape)
                .background(NuvioTheme.colors.surfaceHigh)
                // clickable is also the card's focus target.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick),
        ) {
            // A null or blank URL shows the name centred in the box in place of an image.
            if (display.posterUrl.isNullOrBlank()) {
                Text(
                    text = display.name,
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    modifier = Modifier.align(Alignment.Center).padding(UnifiedTokens.Space.sm),
                )
            } else {
                AsyncImage(
                    model = display.posterUrl,
                    contentDescription = display.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Drawn after the image so the badges lie on top of it.
            CardBadges(display, Modifier.align(Alignment.TopStart).padding(UnifiedTokens.Space.xs))
            // The watched mark takes the top-end corner, opposite the badges at top-start.
            if (display.isWatched) {
                Text(
                    text = "✓",
                    color = NuvioTheme.colors.success,
                    fontSize = UnifiedTokens.Type.body,
                    modifier = Modifier.align(Alignment.TopEnd).padding(UnifiedTokens.Space.xs),
                )
            }
            // Watch progress runs along the bottom edge; nothing is drawn before playback starts.
            if (display.progress > 0f) {
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(UnifiedTokens.Space.xxs)
                        .background(UnifiedTokens.Color.seekTrack),
                ) {
                    // The fill width is the clamped progress: 0.4 covers 40% of the track, and 1.3
                    // is cut back to the full width.
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(display.progress.coerceIn(0f, 1f))
                            .background(NuvioTheme.colors.accent),
                    )
                }
            }
        }
        // The labels sit outside the clipped poster box, below it in the Column and spaced xs
        // apart.
        if (display.showCardLabels) {
            Text(
                text = display.name,
                color = if (focused) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // An explicit labelSubtitle wins even when it is empty, and an empty subtitle hides
            // the line. Otherwise cardMetadata joins the parts that are present: year "2019",
            // rating 7.84 and no genre give "2019 · ★ 7.8", while nothing set gives an empty
            // string.
            val subtitle = display.labelSubtitle ?: cardMetadata(display)
            // With showFocusMetadata set, the line appears only while the card is focused; without
            // it, the line always shows.
            if (subtitle.isNotEmpty() && (focused || !display.showFocusMetadata)) {
                Text(
                    text = subtitle,
                    color = NuvioTheme.colors.textTertiary,
                    fontSize = UnifiedTokens.Type.caption,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** "2019 · ★ 7.8 · Drama", leaving out the parts that are missing. */
private fun cardMetadata(display: PremiumContentCardDisplay): String = listOfNotNull(
    display.year?.takeIf { it.isNotBlank() },
    display.rating?.takeIf { it > 0f }?.let { "★ %.1f".format(it) },
    display.genre?.takeIf { it.isNotBlank() },
).joinToString(" · ")

/**
 * Badges keep the fixed order NEW, 4K, HDR; when none is set, the early return draws no empty row.
 */
@Composable
private fun CardBadges(display: PremiumContentCardDisplay, modifier: Modifier) {
    val badges = listOfNotNull(
        "NEW".takeIf { display.isNew },
        "4K".takeIf { display.is4K },
        "HDR".takeIf { display.isHDR },
    )
    if (badges.isEmpty()) return
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs)) {
        badges.forEach { badge ->
            Text(
                text = badge,
                color = NuvioTheme.colors.onPrimary,
                fontSize = UnifiedTokens.Type.caption,
                fontWeight = UnifiedTokens.Type.weightBold,
                modifier = Modifier
                    .background(NuvioTheme.colors.accent, RoundedCornerShape(UnifiedTokens.Radius.xs))
                    .padding(horizontal = UnifiedTokens.Space.xxs),
            )
        }
    }
}
