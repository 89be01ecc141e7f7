/*
 * Draws one horizontal catalog row of a TV home screen: a title, then either shimmering
 * placeholders while loading, an error with an optional Retry button, or a scrollable row of
 * cards. ModernCatalogRow picks which of these to show, and ModernCatalogLazyRow owns the per-row
 * state. That state covers the remembered focused index, the expanded card index and long-press
 * tracking, and it is shared with every card item and with the final Show More tile. Focus moves
 * through requester lists supplied by the caller, one per card, with optional matching lists for
 * the rows above and below. Scroll position and near-end events are reported back through
 * callbacks so the caller can restore the row and load more items.
 */
package com.valreren.app.ui.screens.home.modern

import android.view.KeyEvent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.RowType
import com.valreren.app.ui.accessibility.tvContentDescription
import com.valreren.app.ui.components.rememberPlaceholderShimmerOffsetState
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Width-to-height factor for an expanded card: multiplying the card height by it gives the
 * expanded width, so a 200 px tall card expands to about 356 px.
 */
internal const val BACKDROP_ASPECT_RATIO = 1.7777778f

/**
 * Stacks the row title over one of three bodies. The loading check is tested before the error
 * check, so a row that is loading and also has an error shows placeholders. The Show More tile is
 * worked out here and handed down as showSeeAll.
 */
@Composable
fun ModernCatalogRow(
    row: HomeRow,
    rowKey: String,
    rowFocusRequester: FocusRequester,
    cardRequesters: List<FocusRequester>,
    upCardRequesters: List<FocusRequester?>? = null,
    downCardRequesters: List<FocusRequester?>? = null,
    pendingRowFocusKey: String? = null,
    pendingRowFocusIndex: Int = -1,
    onPendingFocusClaimed: () -> Unit = {},
    isActiveRow: Boolean = false,
    onNavigateToDetail: (mediaType: String, mediaId: String, addonBaseUrl: String) -> Unit,
    onNavigateToSources: ((mediaType: String, mediaId: String) -> Unit)? = null,
    onSeeAll: (() -> Unit)? = {},
    onNearEndScroll: () -> Unit = {},
    hasMore: Boolean = false,
    supportsSkip: Boolean = false,
    loadMoreRequestedTotals: Map<String, Int?>? = null,
    isLoading: Boolean = false,
    error: String? = null,
    onRetry: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    initialScrollIndex: Int = 0,
    onRowScrollChanged: (Int) -> Unit = {},
    onCardFocus: (Int) -> Unit = {},
    onExpandedBackdropChanged: (index: Int, expanded: Boolean) -> Unit = { _, _ -> },
    suppressFocusChrome: Boolean = false,
    audioFeedback: FocusAudioFeedback? = null,
) {
    val layout = LocalTvLayoutMetrics.current
    val posterWidth = layout.posterWidth
    val posterHeight = layout.posterHeight
    // The Show More tile needs at least SHOW_MORE_MIN_ITEMS items and a non-blank catalogId, and
    // is never shown on a continue-watching row.
    val showShowMoreTile = row.items.size >= SHOW_MORE_MIN_ITEMS &&
        row.catalogId.isNotBlank() &&
        row.type != RowType.CONTINUE_WATCHING
    // The bottom padding comes before the caller's modifier, so any padding the caller adds wraps
    // outside this spacing.
    Column(
        modifier = Modifier.padding(bottom = UnifiedTokens.Space.lg).then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = row.title,
            modifier = Modifier
                .padding(start = MODERN_ROW_HEADER_START_INSET, bottom = UnifiedTokens.Space.sm)
                .tvContentDescription("${row.title} row"),
            color = NuvioTheme.colors.textPrimary,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        )

        when {
            isLoading -> ModernSkeletonRowPlaceholder(
                cardWidth = posterWidth,
                cardHeight = posterHeight,
            )
            // Error body: the message, plus a Retry button only when onRetry is given.
            error != null -> Column(modifier = Modifier.padding(horizontal = layout.contentPadding)) {
                Text(
                    text = error,
                    color = NuvioTheme.colors.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (onRetry != null) {
                    // An error row has no cards: its Retry takes the focus that landing on the row asks for.
                    LaunchedEffect(pendingRowFocusKey, pendingRowFocusIndex) {
                        modernPendingRowFocusEffect(pendingRowFocusKey, rowKey, pendingRowFocusIndex, 0, onPendingFocusClaimed, rowFocusRequester)
                    }
                    // The button carries the row's own requester, so a request to focus the row
                    // lands on Retry.
                    Button(onClick = onRetry, modifier = Modifier.focusRequester(rowFocusRequester)) { Text("Retry") }
                }
            }
            else -> {
                ModernCatalogLazyRow(
                    items = row.items,
                    rowTitle = row.title,
                    rowKey = rowKey,
                    rowFocusRequester = rowFocusRequester,
                    cardRequesters = cardRequesters,
                    upCardRequesters = upCardRequesters,
                    downCardRequesters = downCardRequesters,
                    pendingRowFocusKey = pendingRowFocusKey,
                    pendingRowFocusIndex = pendingRowFocusIndex,
                    onPendingFocusClaimed = onPendingFocusClaimed,
                    isActiveRow = isActiveRow,
                    showSeeAll = showShowMoreTile,
                    cardWidth = posterWidth,
                    cardHeight = posterHeight,
                    onNavigateToDetail = onNavigateToDetail,
                    onNavigateToSources = onNavigateToSources,
                    onSeeAll = onSeeAll,
                    onNearEndScroll = onNearEndScroll,
                    hasMore = hasMore,
                    supportsSkip = supportsSkip,
                    loadMoreRequestedTotals = loadMoreRequestedTotals,
                    initialScrollIndex = initialScrollIndex,
                    onScrollChanged = onRowScrollChanged,
                    onCardFocus = onCardFocus,
                    onExpandedBackdropChanged = onExpandedBackdropChanged,
                    suppressFocusChrome = suppressFocusChrome,
                    audioFeedback = audioFeedback,
                )
            }
        }
    }
}

/**
 * Holds the card row's state and side effects: keyed row state, load-more detection, scroll
 * reporting, and scrolling an expanded card into view. It handles a long center press as a
 * shortcut to sources and chooses which child gets focus back when the row is re-entered.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ModernCatalogLazyRow(
    items: List<MetaPreview>,
    rowTitle: String,
    rowKey: String,
    rowFocusRequester: FocusRequester,
    cardRequesters: List<FocusRequester>,
    upCardRequesters: List<FocusRequester?>?,
    downCardRequesters: List<FocusRequester?>?,
    pendingRowFocusKey: String?,
    pendingRowFocusIndex: Int,
    onPendingFocusClaimed: () -> Unit,
    isActiveRow: Boolean,
    showSeeAll: Boolean,
    cardWidth: Dp,
    cardHeight: Dp,
    onNavigateToDetail: (mediaType: String, mediaId: String, addonBaseUrl: String) -> Unit,
    onNavigateToSources: ((mediaType: String, mediaId: String) -> Unit)?,
    onSeeAll: (() -> Unit)?,
    onNearEndScroll: () -> Unit,
    hasMore: Boolean,
    supportsSkip: Boolean,
    loadMoreRequestedTotals: Map<String, Int?>?,
    initialScrollIndex: Int,
    onScrollChanged: (Int) -> Unit,
    onCardFocus: (Int) -> Unit,
    onExpandedBackdropChanged: (index: Int, expanded: Boolean) -> Unit,
    suppressFocusChrome: Boolean,
    audioFeedback: FocusAudioFeedback?,
) {
    val layout = LocalTvLayoutMetrics.current
    val density = LocalDensity.current
    // Clamps the restored scroll index into the item range: 12 with 5 items becomes 4, and an
    // empty list gives 0.
    val safeInitial = initialScrollIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    val rowListState = rememberLazyListState(
        initialFirstVisibleItemIndex = safeInitial,
        initialFirstVisibleItemScrollOffset = 0,
    )

    // Remembered per rowKey, so a different key starts fresh. It starts at the restored scroll
    // index and is passed to each card item. Long-press handling and the focus restorer both read
    // it.
    val rowFocusedIndex = remember(rowKey) { mutableIntStateOf(safeInitial) }
    // A value of -1 means no card is expanded; any other value is the index the scroll effect
    // below brings into view.
    val expandedCardIndex = remember(rowKey) { mutableIntStateOf(-1) }
    // Index focused when the center key went down, or -1 after release. A long press only counts
    // if focus is still on this index.
    val longPressCandidateIndex = remember(rowKey) { mutableIntStateOf(-1) }
    // Set once a long press has fired, so later key repeats and the release are consumed instead
    // of firing again.
    val longPressTriggered = remember(rowKey) { mutableStateOf(false) }
    // Requester for the Show More tile. The focus restorer falls back to it when there are no card
    // requesters.
    val showMoreRequester = remember(rowKey) { FocusRequester() }

    val expandedCardWidthPx: Int
    // Converts the expanded width to pixels once per composition, so the scroll effect can compare
    // it with layout offsets.
    with(density) { expandedCardWidthPx = (cardHeight * BACKDROP_ASPECT_RATIO).roundToPx() }

    // Runs only while the row has more to load and supports skipping, and restarts when either
    // flag changes.
    LaunchedEffect(rowListState, hasMore, supportsSkip) {
        if (!hasMore || !supportsSkip) return@LaunchedEffect
        snapshotFlow {
            val layoutInfo = rowListState.layoutInfo
            val total = layoutInfo.totalItemsCount
            // With nothing visible yet, the last index counts as 0.
            val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last to total
        }
            .distinctUntilChanged()
            .collect { (lastIndex, totalCount) ->
                val requestedTotal = loadMoreRequestedTotals?.get(rowKey)
                // Near the end means within three of the total. With 20 items, visible index 17
                // triggers. The total counts the Show More tile when it is present.
                val nearEnd = lastIndex >= totalCount - 3
                // Suppresses repeat calls for a size already asked for. If 20 was requested and 20
                // items exist, nothing fires. Once the total grows to 40, near-end can fire again.
                val alreadyRequested = requestedTotal != null && totalCount <= requestedTotal
                if (nearEnd && !alreadyRequested) {
                    onNearEndScroll()
                }
            }
    }

    LaunchedEffect(rowListState) {
        // The 120 ms debounce reports only the index the row settles on, not every step of a fast
        // scroll.
        snapshotFlow { rowListState.firstVisibleItemIndex }
            .debounce(120)
            .collect { onScrollChanged(it) }
    }

    // Scrolls the row so an expanded card fits inside the viewport
    LaunchedEffect(expandedCardIndex.intValue) {
        // Reads the layout after a 50 ms pause. If the expanded card is not visible by then,
        // nothing scrolls.
        val idx = expandedCardIndex.intValue
        if (idx < 0) return@LaunchedEffect
        delay(50)
        val info = rowListState.layoutInfo
        val itemInfo = info.visibleItemsInfo.find { it.index == idx } ?: return@LaunchedEffect
        val viewportEnd = info.viewportEndOffset
        // Uses the computed expanded width, not the measured item size. Example: offset 1500,
        // width 356 and viewport end 1800 give 56 px plus 15 dp of margin to scroll.
        if (itemInfo.offset + expandedCardWidthPx > viewportEnd) {
            val overflow = itemInfo.offset + expandedCardWidthPx - viewportEnd +
                with(density) { 15.dp.roundToPx() }
            rowListState.animateScrollBy(overflow.toFloat())
        }
    }

    // The row is a focus group with its own requester, so focusing the row hands focus to the
    // child chosen by focusRestorer.
    LazyRow(
        modifier = Modifier
            .testTag("CatalogLazyRow_$rowKey")
            .focusRequester(rowFocusRequester)
            .onPreviewKeyEvent { event ->
                // Holding the center key on a card opens its sources
                if (event.key == Key.DirectionCenter && onNavigateToSources != null) {
                    // Long-press detection uses the platform key event, because it needs the
                    // repeat count, which grows while the key is held.
                    val nativeEvent = event.nativeKeyEvent
                    when (nativeEvent.action) {
                        KeyEvent.ACTION_DOWN -> {
                            // First press: record which card was focused and let the event pass
                            // through, so a normal short press still reaches the card.
                            if (nativeEvent.repeatCount == 0) {
                                longPressCandidateIndex.intValue = rowFocusedIndex.intValue
                                longPressTriggered.value = false
                                return@onPreviewKeyEvent false
                            }
                            // A repeat on the same card, before anything has fired, opens sources
                            // for the focused item and consumes the event. An index past the list
                            // end does nothing but is still consumed.
                            if (nativeEvent.repeatCount >= 1 &&
                                longPressCandidateIndex.intValue == rowFocusedIndex.intValue &&
                                !longPressTriggered.value
                            ) {
                                longPressTriggered.value = true
                                val currentIndex = rowFocusedIndex.intValue
                                items.getOrNull(currentIndex)?.let { item ->
                                    onNavigateToSources(item.type, item.id)
                                }
                                return@onPreviewKeyEvent true
                            }
                            // Any other repeat is consumed only if a long press already fired, for
                            // example when focus moved between the first press and the repeat.
                            longPressTriggered.value
                        }
                        KeyEvent.ACTION_UP -> {
                            // On release, clears the candidate and consumes the release only if it
                            // ended a long press, so the card does not also act on it.
                            longPressCandidateIndex.intValue = -1
                            val triggered = longPressTriggered.value
                            longPressTriggered.value = false
                            triggered
                        }
                        else -> false
                    }
                } else {
                    false
                }
            }
            .focusRestorer {
                // When focus returns to the row, it goes to the remembered card if its requester
                // exists, otherwise the first card. With no cards, it goes to Show More if shown,
                // otherwise the default.
                cardRequesters.getOrNull(rowFocusedIndex.intValue)
                    ?: cardRequesters.firstOrNull()
                    ?: if (showSeeAll) showMoreRequester else FocusRequester.Default
            }
            .focusGroup(),
        state = rowListState,
        contentPadding = PaddingValues(horizontal = layout.contentPadding),
        horizontalArrangement = Arrangement.spacedBy(layout.cardGap),
    ) {
        // The key includes the index, so two entries with the same id, such as "card:r:42:3" and
        // "card:r:42:7", stay distinct.
        itemsIndexed(
            items = items,
            key = { index, item -> "card:$rowKey:${item.id}:$index" },
        ) { index, item ->
            ModernCatalogCardItem(
                item = item,
                index = index,
                itemCount = items.size,
                rowKey = rowKey,
                cardHeight = cardHeight,
                cardRequesters = cardRequesters,
                upCardRequesters = upCardRequesters,
                downCardRequesters = downCardRequesters,
                pendingRowFocusKey = pendingRowFocusKey,
                pendingRowFocusIndex = pendingRowFocusIndex,
                isActiveRow = isActiveRow,
                onPendingFocusClaimed = onPendingFocusClaimed,
                showSeeAll = showSeeAll,
                showMoreRequester = showMoreRequester,
                rowFocusedIndex = rowFocusedIndex,
                suppressFocusChrome = suppressFocusChrome,
                audioFeedback = audioFeedback,
                onCardFocus = onCardFocus,
                onNavigateToDetail = onNavigateToDetail,
                expandedCardIndex = expandedCardIndex,
                onExpandedBackdropChanged = onExpandedBackdropChanged,
            )
        }
        // The Show More tile always comes after the last card. Its left, up and down links use the
        // last requester of each list, so leaving the tile matches leaving the last card.
        if (showSeeAll) {
            item(key = "show_more:$rowKey") {
                ShowMoreTile(
                    rowTitle = rowTitle,
                    cardWidth = cardWidth,
                    cardHeight = cardHeight,
                    requester = showMoreRequester,
                    leftRequester = cardRequesters.lastOrNull(),
                    upRequester = upCardRequesters?.lastOrNull(),
                    downRequester = downCardRequesters?.lastOrNull(),
                    onClick = { onSeeAll?.invoke() },
                    audioFeedback = audioFeedback,
                    suppressFocusChrome = suppressFocusChrome,
                )
            }
        }
    }
}

/**
 * A fixed-size clickable tile with a "Show More" label over the row title. It scales up and gets
 * an accent border when focused, and plays a focus sound unless focus chrome is suppressed.
 */
@Composable
internal fun ShowMoreTile(
    rowTitle: String,
    cardWidth: Dp,
    cardHeight: Dp,
    requester: FocusRequester,
    leftRequester: FocusRequester?,
    upRequester: FocusRequester?,
    downRequester: FocusRequester?,
    onClick: () -> Unit,
    audioFeedback: FocusAudioFeedback?,
    suppressFocusChrome: Boolean,
) {
    // Local focus flag used for the label color and for the sound effect below.
    var isFocused by remember { mutableStateOf(false) }
    Surface(
        onClick = onClick,
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .focusRequester(requester)
            .focusProperties {
                // Each link is overridden only when a requester is given. A null link leaves the
                // default focus search in place.
                if (leftRequester != null) left = leftRequester
                if (upRequester != null) up = upRequester
                if (downRequester != null) down = downRequester
            }
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surfaceHigh,
            focusedContainerColor = NuvioTheme.colors.accent.copy(alpha = 0.2f),
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(width = 2.dp, color = NuvioTheme.colors.accent),
            ),
        ),
    ) {
        Box(
            modifier = Modifier.fillMaxSize().padding(UnifiedTokens.Space.md),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "Show More",
                    color = if (isFocused) NuvioTheme.colors.onPrimary else NuvioTheme.colors.textPrimary,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    textAlign = TextAlign.Center,
                )
                // Row titles are capped at two lines and end in an ellipsis so they fit the fixed
                // tile height.
                Text(
                    text = rowTitle,
                    modifier = Modifier.padding(top = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
    // Runs when focus changes. Since isFocused starts false, the first composition makes no sound,
    // and only gaining focus plays one.
    LaunchedEffect(isFocused) {
        if (isFocused && !suppressFocusChrome) {
            audioFeedback?.playFocusGain()
        }
    }
}

@Composable
private fun ModernSkeletonRowPlaceholder(
    cardWidth: Dp,
    cardHeight: Dp,
) {
    val layout = LocalTvLayoutMetrics.current
    val shimmerOffset = rememberPlaceholderShimmerOffsetState("home-row")
    LazyRow(
        contentPadding = PaddingValues(horizontal = layout.contentPadding),
        horizontalArrangement = Arrangement.spacedBy(layout.cardGap),
    ) {
        val indices = (0..7).toList()
        itemsIndexed(indices) { i, _ ->
            SkeletonCard(
                cardWidth = cardWidth,
                cardHeight = cardHeight,
                shimmerOffset = shimmerOffset,
                index = i,
            )
        }
    }
}
