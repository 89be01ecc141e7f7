package com.valreren.app.ui.screens.details

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.theme.StremioColors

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
    audioFeedback: FocusAudioFeedback? = null
) {
}

@Composable
private fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    downRequester: FocusRequester = remember { FocusRequester() },
    audioFeedback: FocusAudioFeedback? = null
) {
    // This is local UI state that drives the background colour. It is reset whenever the button
    // leaves composition.
    var isFocused by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .size(40.dp)
            .semantics { role = Role.Button }
            .focusRequester(downRequester)
            .onFocusChanged {
                isFocused = it.isFocused
                // The focus sound plays only when focus is gained, never when it is lost.
                if (it.isFocused) audioFeedback?.playFocusGain()
            }
            .focusProperties { down = downRequester }
            .focusable()
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.Enter || event.key == Key.DirectionCenter)
                ) {
                    audioFeedback?.playClick()
                    onClick()
                    // Returning true consumes Enter/DirectionCenter here, so no parent handler
                    // sees the same press.
                    true
                } else {
                    false
                }
            }
            .background(
                color = if (isFocused) StremioColors.FocusRing.copy(alpha = 0.5f)
                else StremioColors.SurfaceElevated.copy(alpha = 0.7f),
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Go back",
            tint = StremioColors.TextPrimary,
            modifier = Modifier.size(22.dp)
        )
    }
}

@Composable
private fun QualityBadgeRow(
    cacheBadge: CacheBadge?,
    modifier: Modifier = Modifier
) {
}

@Composable
private fun QualityBadge(
    label: String,
    color: Color,
    modifier: Modifier = Modifier
) {
}

// ── Action button row ─────────────────────────────────────────────────────────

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
    playRequester: FocusRequester = remember { FocusRequester() },
    watchlistRequester: FocusRequester = remember { FocusRequester() },
    trailerRequester: FocusRequester = remember { FocusRequester() },
    audioFeedback: FocusAudioFeedback? = null
) {
}

@Composable
private fun DescriptionSection(
    description: String,
    modifier: Modifier = Modifier
) {
    // A blank description renders nothing at all, including no "Show more" label, so callers get
    // no empty, focusable box.
    if (description.isBlank()) return

    // Expansion state lives only in this composition. It is not saved across recreation and
    // returns to collapsed whenever the section is re-added.
    val isExpanded = remember { mutableStateOf(false) }
    val isFocused = remember { mutableStateOf(false) }

    // The border is applied outside clip() so the 2.dp ring is drawn in full rather than being cut
    // by the rounded clip.
    val focusRing = if (isFocused.value) {
        modifier.then(
            Modifier.border(
                width = 2.dp,
                color = StremioColors.FocusRing,
                shape = RoundedCornerShape(6.dp)
            )
        )
    } else modifier

    // onFocusChanged sits before clickable, so it observes the focus state that clickable makes
    // focusable. Without clickable, this column could not take focus and the ring would never
    // show.
    Column(
        modifier = focusRing
            .onFocusChanged { isFocused.value = it.isFocused }
            .clip(RoundedCornerShape(6.dp))
            .clickable { isExpanded.value = !isExpanded.value }
            .padding(4.dp)
    ) {
        Text(
            text = description,
            style = MaterialTheme.typography.bodySmall.copy(
                color = StremioColors.TextSecondary,
                lineHeight = 18.sp
            ),
            maxLines = if (isExpanded.value) Int.MAX_VALUE else 2,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.height(2.dp))
        // This label always renders, even when the text fits in 2 lines. The whole column is the
        // tap target, not the label alone.
        Text(
            text = if (isExpanded.value) "Show less" else "Show more",
            style = MaterialTheme.typography.labelSmall.copy(
                color = StremioColors.AccentGold
            )
        )
    }
}

// ── More Like This section ────────────────────────────────────────────────────

@Composable
private fun MoreLikeThisSection(
    titles: List<com.valreren.app.domain.model.MetaPreview>,
    onItemClick: (com.valreren.app.domain.model.MetaPreview) -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null
) {
    // One focus requester per card, keyed by title id
    val cardRequesters = remember(titles) { titles.associate { it.id to FocusRequester() } }

    // Every card gets an entry in cardRequesters and passes it in as firstCardRequester, not just
    // the first card.
    LazyRow(modifier = modifier) {
        // Item keys come from item.id, so ids in titles must be unique. LazyRow rejects duplicate
        // keys. Also, associate keeps only the last entry for a repeated id, so two cards would
        // share one requester.
        itemsIndexed(titles, key = { _, item -> item.id }) { _, item: MetaPreview ->
            MoreLikeThisItem(
                item = item,
                firstCardRequester = cardRequesters[item.id],
                onClick = { onItemClick(item) },
                audioFeedback = audioFeedback
            )
        }
    }
}

@Composable
private fun MoreLikeThisItem(
    item: com.valreren.app.domain.model.MetaPreview,
    firstCardRequester: FocusRequester? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null
) {
}

// ── Loading skeleton ──────────────────────────────────────────────────────────

@Composable
private fun DetailsLoadingSkeleton(
    modifier: Modifier = Modifier
) {
}

@Composable
private fun DetailsErrorState(
    message: String,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
}
