/*
 * Renders one card of a modern home row and the skeleton placeholders shown while a row loads.
 * Each card takes its focus requester from the row's shared list, so neighbouring rows can aim
 * D-pad moves at a given slot. A card claims a pending focus target through a keyed effect. Once
 * focus rests on it for the debounce time, it writes its index into the row's expandedCardIndex;
 * every card reads that shared state, so only one card per row is widened to its backdrop.
 * Skeleton cards read a single shimmer offset state and shift it by their index.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import kotlinx.coroutines.delay

/**
 * One card of a home row: the poster, widened to the 16:9 backdrop once focus rests on it. Up and
 * Down go to the same slot of the rows above and below (else their last card), Right from the last
 * card to the Show More tile.
 */
@Composable
internal fun ModernCatalogCardItem(
    item: MetaPreview,
    index: Int,
    itemCount: Int,
    rowKey: String,
    cardHeight: Dp,
    cardRequesters: List<FocusRequester>,
    upCardRequesters: List<FocusRequester?>?,
    downCardRequesters: List<FocusRequester?>?,
    pendingRowFocusKey: String?,
    pendingRowFocusIndex: Int,
    isActiveRow: Boolean,
    onPendingFocusClaimed: () -> Unit,
    showSeeAll: Boolean,
    showMoreRequester: FocusRequester,
    rowFocusedIndex: MutableIntState,
    suppressFocusChrome: Boolean,
    audioFeedback: FocusAudioFeedback?,
    onCardFocus: (Int) -> Unit,
    onNavigateToDetail: (mediaType: String, mediaId: String, addonBaseUrl: String) -> Unit,
    expandedCardIndex: MutableIntState,
    onExpandedBackdropChanged: (index: Int, expanded: Boolean) -> Unit,
) {
    val layout = LocalTvLayoutMetrics.current
    // If the row's list has no entry for this index, the card uses a requester of its own. It
    // stays focusable, but the up and down lists built from the row's requesters cannot reach it.
    val requester = cardRequesters.getOrNull(index) ?: remember { FocusRequester() }
    // The handler is remembered against all of its inputs, so it is rebuilt only when one of them
    // changes.
    val onFocused = remember(index, suppressFocusChrome, audioFeedback, onCardFocus, rowFocusedIndex) {
        ModernCardFocusHandler(index, suppressFocusChrome, audioFeedback, onCardFocus, rowFocusedIndex)
    }
    val onExpandedChange = remember(index, onExpandedBackdropChanged, expandedCardIndex) {
        ModernCardExpandedChange(index, onExpandedBackdropChanged, expandedCardIndex)
    }
    // isTarget is invoked inside the effect below, so the check runs when the effect runs, not
    // only during composition.
    val isTarget = ModernCardIsTargetItem(pendingRowFocusKey, rowKey, pendingRowFocusIndex, index, isActiveRow, rowFocusedIndex)
    var focused by remember { mutableStateOf(false) }
    // Both conditions are needed: a card with no background never widens, even when the row's
    // expanded index points at it.
    val expanded = expandedCardIndex.intValue == index && !item.background.isNullOrBlank()

    // Keyed on the pending key and index, so the effect runs again each time a new pending target
    // is set, such as by landOnRow.
    LaunchedEffect(pendingRowFocusKey, pendingRowFocusIndex) {
        if (isTarget()) {
            modernPendingRowFocusEffect(pendingRowFocusKey, rowKey, pendingRowFocusIndex, index, onPendingFocusClaimed, requester)
        }
    }
    // Focus resting on the card for the debounce time opens its backdrop; leaving closes it.
    LaunchedEffect(focused) {
        // The effect is keyed on focused, so losing focus during the delay cancels the coroutine.
        // A card the D-pad only passes over never expands.
        if (focused) {
            delay(MODERN_HORIZONTAL_FOCUS_DEBOUNCE_MS)
            onExpandedChange(true)
        } else if (expandedCardIndex.intValue == index) {
            // The index check means a card that loses focus clears the expansion only when the
            // expansion is its own, never another card's.
            onExpandedChange(false)
        }
    }

    val shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
    // The width switches between the poster width and cardHeight times BACKDROP_ASPECT_RATIO. The
    // focus scale drops to 1 when suppressFocusChrome is set, so the card does not grow.
    Card(
        onClick = ModernCardDetailClick(onNavigateToDetail, item),
        modifier = Modifier
            .height(cardHeight)
            .width(if (expanded) cardHeight * BACKDROP_ASPECT_RATIO else layout.posterWidth)
            .focusRequester(requester)
            .focusProperties {
                // If the row above has fewer cards, or a null entry at this slot, focus falls back
                // to its last card. Moving from card 7 into a row of 4 cards lands on card 3.
                upCardRequesters?.let { up -> (up.getOrNull(index) ?: up.lastOrNull())?.let { this.up = it } }
                downCardRequesters?.let { down -> (down.getOrNull(index) ?: down.lastOrNull())?.let { this.down = it } }
                // Only the last card sends Right to the Show More tile, and only when See All is
                // shown. Other cards keep the default search.
                if (index == itemCount - 1 && showSeeAll) right = showMoreRequester
            }
            .onFocusChanged {
                // focused tracks both gain and loss to drive the expansion effect. The
                // "rowKey:index" id goes out only on gain.
                focused = it.isFocused
                if (it.isFocused) onFocused("$rowKey:$index")
            },
        shape = CardDefaults.shape(shape = shape),
        colors = CardDefaults.colors(containerColor = NuvioTheme.colors.surfaceHigh),
        scale = CardDefaults.scale(focusedScale = if (suppressFocusChrome) 1f else UnifiedTokens.Motion.cardFocusScale),
        border = CardDefaults.border(
            focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing), shape = shape),
        ),
    ) {
        // The Elvis operator binds inside the else branch. An expanded card shows only the
        // background; otherwise it shows the poster, falling back to the background.
        val image = if (expanded) item.background else item.poster ?: item.background
        // With no usable image, the card shows the item's name as text.
        if (image.isNullOrBlank()) {
            Box(Modifier.fillMaxSize().padding(UnifiedTokens.Space.sm), contentAlignment = Alignment.Center) {
                Text(text = item.name, color = NuvioTheme.colors.textSecondary, textAlign = TextAlign.Center)
            }
        } else {
            AsyncImage(
                model = image,
                contentDescription = item.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/** A placeholder card while its row loads; the shared [shimmerOffset] sweeps across every card. */
@Composable
internal fun SkeletonCard(
    cardWidth: Dp,
    cardHeight: Dp,
    shimmerOffset: State<Float>,
    index: Int,
) {
    val base = NuvioTheme.colors.surfaceVariant
    // Each card starts its gradient further along, so the sweep runs across the row.
    val start = shimmerOffset.value - index * 200f
    // The gradient runs diagonally over 400 px from start, with a brighter middle stop forming the
    // highlight band. At offset 600, card 2 starts at 200 and ends at (600, 400).
    Box(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
            .background(
                Brush.linearGradient(
                    colors = listOf(base.copy(alpha = 0.30f), base.copy(alpha = 0.60f), base.copy(alpha = 0.30f)),
                    start = Offset(start, 0f),
                    end = Offset(start + 400f, 400f),
                ),
            ),
    )
}
