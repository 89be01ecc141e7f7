/*
 * Draws a TV player's pause screen: a clock in the top-end corner, and a bottom-left panel showing
 * either the title's metadata with a row of cast chips or a detail view for one cast member.
 * PauseOverlay holds the only shared state, the selected cast member, and that value chooses
 * between PauseMetadataView and CastDetailView. Clicking a CastChip passes its member up through
 * onCastSelected to set the state. The back row in CastDetailView sets it back to null, which
 * returns to the metadata view. PauseOverlayClock keeps its own time value and refreshes it at
 * each minute boundary.
 */
package com.valreren.app.ui.screens.player

import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import java.util.Date
import kotlinx.coroutines.delay

/**
 * TV overlay shown while playback is paused.
 * Has two states: metadata info and cast member detail.
 *
 * - Top-right: clock
 * - Bottom-left: metadata info
 */
@Composable
fun PauseOverlay(
    visible: Boolean,
    onClose: () -> Unit,
    title: String,
    logo: String? = null,
    episodeTitle: String? = null,
    season: Int? = null,
    episode: Int? = null,
    year: String? = null,
    type: String? = null,
    description: String? = null,
    cast: List<MetaCastMember> = emptyList(),
    modifier: Modifier = Modifier,
) {
    // This return comes before the remember call below, so while the overlay is hidden the cast
    // selection leaves composition and is discarded. Each time the overlay is shown again, it
    // opens on the metadata view.
    if (!visible) return

    // Cast detail view state
    var selectedCastMember by remember { mutableStateOf<MetaCastMember?>(null) }

    // The scaffold's own clock is switched off and PauseOverlayClock is passed as top-end content
    // instead. The large bottom padding lifts the bottom-aligned panel clear of the screen's lower
    // edge.
    PlayerOverlayScaffold(
        visible = visible,
        onClose = onClose,
        modifier = modifier,
        showClock = false,
        showScrim = true,
        contentPadding = PaddingValues(
            start = UnifiedTokens.Space.xxxl,
            end = UnifiedTokens.Space.xxxl,
            top = UnifiedTokens.Space.xl,
            bottom = 120.dp,
        ),
        topEndContent = { PauseOverlayClock() }, // Pause scaffold has no header (just clock at top-end)
    ) {
        // Bottom arrangement pins whichever view is active to the lower part of the content area.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            // A delegated state property cannot be smart-cast, so the value is asserted non-null
            // after this check.
            if (selectedCastMember != null) {
                // Calling onBack clears the selection, and the next recomposition shows the
                // metadata branch again.
                CastDetailView(
                    member = selectedCastMember!!,
                    onBack = { selectedCastMember = null },
                )
            } else {
                // onCastSelected stores the chosen member, and the next recomposition replaces
                // this branch with CastDetailView.
                PauseMetadataView(
                    title = title,
                    logo = logo,
                    episodeTitle = episodeTitle,
                    season = season,
                    episode = episode,
                    year = year,
                    type = type,
                    description = description,
                    cast = cast,
                    onCastSelected = { selectedCastMember = it },
                )
            }
        }
    }
}

/**
 * Recomposes only when the stored time changes, which happens once per minute rather than on a
 * short fixed interval.
 */
@Composable
internal fun PauseOverlayClock(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The formatter follows the device's 12- or 24-hour setting and is rebuilt only when the
    // context changes.
    val timeFormat = remember(context) {
        DateFormat.getTimeFormat(context)
    }
    var nowMillis by remember { mutableStateOf(System.currentTimeMillis()) }

    // Because it is keyed on Unit, the loop starts once when the clock enters composition. It is
    // cancelled when the clock leaves composition, which is the only way the endless loop ends.
    LaunchedEffect(Unit) {
        while (true) {
            nowMillis = System.currentTimeMillis()
            // Waits until the next minute boundary. If nowMillis % 60000 is 45500, the wait is
            // 14500 ms. If the remainder is 59500, the 500 ms result is raised to 1000 ms, so the
            // next update lands 500 ms into the new minute. A remainder of 0 gives a full 60000 ms
            // wait.
            val delayToNextMinute = (60_000L - (nowMillis % 60_000L)).coerceAtLeast(1_000L)
            delay(delayToNextMinute)
        }
    }

    Text(
        text = timeFormat.format(Date(nowMillis)),
        modifier = modifier,
        color = NuvioTheme.colors.textPrimary.copy(alpha = 0.95f),
        style = MaterialTheme.typography.headlineSmall.copy(
            fontSize = UnifiedTokens.Type.headline,
            fontWeight = UnifiedTokens.Type.weightNormal,
        ),
    )
}

/**
 * Stacks "You are watching", the logo or title, a year and episode line, the episode title, the
 * description and up to eight cast chips. Each optional part appears only when its value is
 * non-blank, or non-empty for the cast list.
 */
@Composable
private fun PauseMetadataView(
    title: String,
    logo: String?,
    episodeTitle: String?,
    season: Int?,
    episode: Int?,
    year: String?,
    type: String?,
    description: String?,
    cast: List<MetaCastMember>,
    onCastSelected: (MetaCastMember) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "You are watching",
                color = NuvioTheme.colors.textTertiary,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
            // The logo is tried only when its URL is non-blank; otherwise the title text is shown.
            if (!logo.isNullOrBlank()) {
                // Keyed on logo, so a new logo URL resets the error flag and gets a fresh load
                // attempt. A failed load sets the flag, and the title text takes the image's
                // place.
                var imageError by remember(logo) { mutableStateOf(false) }
                if (!imageError) {
                    val context = LocalContext.current
                    // The memory cache entry is keyed by the logo URL string. Fit with BottomStart
                    // keeps the whole logo inside the 96 dp height, anchored to the lower-left.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(logo)
                            .memoryCacheKey(logo)
                            .crossfade(true)
                            .build(),
                        contentDescription = title,
                        modifier = Modifier
                            .height(96.dp),
                        contentScale = ContentScale.Fit,
                        alignment = Alignment.BottomStart,
                        onError = { imageError = true },
                    )
                } else {
                    Text(
                        text = title,
                        color = NuvioTheme.colors.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.headlineLarge,
                    )
                }
            } else {
                Text(
                    text = title,
                    color = NuvioTheme.colors.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineLarge,
                )
            }
            // The year line is skipped entirely when year is blank, even when season and episode
            // are known.
            if (!year.isNullOrBlank()) {
                val isTv = type in listOf("series", "tv")
                // For type "series" or "tv" with year "2019", season 2 and episode 5, the text is
                // "2019 • S2E5". A movie, or a show missing either number, shows just "2019".
                val episodeCode = if (isTv && season != null && episode != null) {
                    " • S${season}E${episode}"
                } else {
                    ""
                }
                Text(
                    text = "$year$episodeCode",
                    modifier = Modifier.padding(top = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            // The episode title is clipped to two lines and the description, below, to three.
            if (!episodeTitle.isNullOrBlank()) {
                Text(
                    text = episodeTitle,
                    modifier = Modifier.padding(top = UnifiedTokens.Space.sm),
                    color = NuvioTheme.colors.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
            if (!description.isNullOrBlank()) {
                Text(
                    text = description,
                    modifier = Modifier.padding(top = UnifiedTokens.Space.md),
                    color = NuvioTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }

            // Cast section
            if (cast.isNotEmpty()) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))
                Text(
                    text = "Cast",
                    color = NuvioTheme.colors.textTertiary,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
                // The row scrolls horizontally, so chips past the screen edge are reached by
                // moving focus to the right.
                androidx.compose.foundation.lazy.LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                ) {
                    // Only the first eight members get chips; a shorter list is shown in full.
                    items(cast.take(8)) { member ->
                        CastChip(
                            member = member,
                            onClick = { onCastSelected(member) },
                        )
                    }
                }
            }
        }
    }
}

/** TV-focusable cast member chip that opens the cast detail sub-overlay on OK/click. */
@Composable
internal fun CastChip(
    member: MetaCastMember,
    onClick: () -> Unit,
) {
    // The card's container changes from glassBg to glassHover while it holds D-pad focus.
    val colors = androidx.tv.material3.CardDefaults.colors(
        containerColor = NuvioTheme.colors.glassBg,
        focusedContainerColor = NuvioTheme.colors.glassHover,
    )
    androidx.tv.material3.Card(
        onClick = onClick,
        shape = androidx.tv.material3.CardDefaults.shape(
            shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
        ),
        colors = colors,
    ) {
        // Names are kept to one line with an ellipsis, so every chip has the same height.
        Text(
            text = member.name,
            modifier = Modifier.padding(
                horizontal = UnifiedTokens.Space.lg,
                vertical = UnifiedTokens.Space.sm,
            ),
            color = NuvioTheme.colors.onPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Cast member detail view shown in the Pause overlay's bottom-left metadata panel.
 * Displays the cast member's full info (photo, name, character) and a "Back" hint.
 */
@Composable
private fun CastDetailView(
    member: MetaCastMember,
    onBack: () -> Unit,
) {
    // Focus is requested from an effect rather than during composition, because the requester must
    // first be attached to the back row's modifier below.
    val backFocusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { backFocusRequester.requestFocus() }
    // With Center arrangement across the full area, the detail block sits mid-screen vertically,
    // unlike the bottom-anchored metadata view.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header with back hint
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = UnifiedTokens.Space.lg)
                .focusRequester(backFocusRequester)
                .clickable(onClick = onBack),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This row takes focus when shown; pressing OK on it calls the onBack callback
            // passed in.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier.size(UnifiedTokens.Space.lg),
                tint = NuvioTheme.colors.textSecondary,
            )
            Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))
            Text(
                text = "Back to details",
                modifier = Modifier,
                color = NuvioTheme.colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Cast member photo + info
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The photo and its spacer appear only when a non-blank photo URL exists; otherwise
            // the name column starts at the left edge.
            if (!member.photo.isNullOrBlank()) {
                val context = LocalContext.current
                // Crop fills the fixed pauseOverlayWidth by pauseOverlayHeight box and trims
                // whatever overflows, and then the corners are clipped round.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(member.photo)
                        .crossfade(true)
                        .build(),
                    contentDescription = member.name,
                    modifier = Modifier
                        .size(
                            width = UnifiedTokens.Layout.pauseOverlayWidth,
                            height = UnifiedTokens.Layout.pauseOverlayHeight,
                        )
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.md)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.lg))
            }

            // Weight 1f gives the text column whatever width the photo leaves, so a long name or
            // role wraps to two lines and then ellipsizes instead of overflowing.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = member.name,
                    color = NuvioTheme.colors.onPrimary,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineMedium,
                )
                // Shows the role line, so character "Ellie" becomes "as Ellie". The line is left
                // out when the character is blank.
                if (!member.character.isNullOrBlank()) {
                    Text(
                        text = "as ${member.character}",
                        modifier = Modifier.padding(top = UnifiedTokens.Space.xs),
                        color = NuvioTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}
