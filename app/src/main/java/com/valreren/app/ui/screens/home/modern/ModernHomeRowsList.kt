/*
 * Lays out the home rows in a LazyColumn and coordinates focus across them. The active row, active
 * card, pending focus target, expanded backdrop and per-row remembered card index are remembered
 * states. Both the key handler and each row's focus and backdrop listeners receive them, so a key
 * press and a card's focus change update the same values. A focused card's item goes into
 * focusedItemForHero, and onItemFocused gets it only after the debounce. loadMoreRequestedTotals
 * records, per row, the item count at which more items were last requested.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.RowType
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.screens.home.HomeUiState
import kotlinx.coroutines.delay

/**
 * The home rows under the hero: priority rows ("priority_<id>") then catalog rows
 * ("catalog_<id>"), the keys [rowCardRequesters] is built on. Up and Down move a row at a time
 * (ModernHomeRowKeyHandler); the hero follows the focused card after MODERN_HERO_FOCUS_DEBOUNCE_MS.
 */
@Composable
internal fun ModernHomeRowsList(
    uiState: HomeUiState,
    rowCardRequesters: Map<String, List<FocusRequester>>,
    rowsViewportHeight: Dp,
    chipFocusRequester: FocusRequester?,
    audioFeedback: FocusAudioFeedback?,
    onFocusSettled: (rowKey: String, movedIndex: Int, preferredLocalIndex: Int) -> Unit,
    onItemFocused: (MetaPreview) -> Unit,
    onRowScrollChanged: (rowKey: String, position: Int) -> Unit,
    onSeeAll: (String, String) -> Unit,
    onNearEndScroll: (rowKey: String) -> Unit,
    onRetryRow: (rowId: String) -> Unit,
    onNavigateToSources: ((String, String) -> Unit)?,
    onRemoveFromContinueWatching: ((String) -> Unit)?,
    onNavigateToDetail: (type: String, id: String, sourceId: String, sourceType: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Loading and failed catalog rows stay listed (skeleton or error); empty finished rows do not.
    val rowEntries = remember(uiState.priorityRows, uiState.catalogRows) {
        // The key prefixes keep a priority row and a catalog row with the same id from colliding
        // as LazyColumn keys. Priority rows with no items are always dropped.
        uiState.priorityRows.filter { it.items.isNotEmpty() }.map { ModernHomeRowEntry("priority_${it.id}", it) } +
            uiState.catalogRows.filter { it.isLoading || it.error != null || it.row.items.isNotEmpty() }
                .map { ModernHomeRowEntry("catalog_${it.row.id}", it.row) }
    }
    // Only catalog rows are mapped, so a priority row looks up null below and is never shown as
    // loading or failed.
    val rowStates = remember(uiState.catalogRows) { uiState.catalogRows.associateBy { "catalog_${it.row.id}" } }
    // This is a plain map, not state, so adding a requester causes no recomposition. getOrPut
    // gives each row one requester for the life of this composition.
    val rowFocusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    // A negative saved position is clamped, so the list starts at the top row.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = uiState.savedScrollPosition.coerceAtLeast(0))
    // A row that arrives above the others (Continue Watching after playing) is scrolled into view
    // rather than left above the restored position, where the chips' Down could not reach it.
    val firstRowKey = rowEntries.firstOrNull()?.key
    // Saved across recreation, so a returning screen compares the new first row against the one it
    // last showed.
    var shownFirstRowKey by rememberSaveable { mutableStateOf(firstRowKey) }
    // The effect also runs on first composition, but the keys match then and nothing scrolls. It
    // acts again only when the first row's key changes.
    LaunchedEffect(firstRowKey) {
        if (firstRowKey != shownFirstRowKey) listState.scrollToItem(0)
        shownFirstRowKey = firstRowKey
    }
    val focusScope = rememberCoroutineScope()
    // These states are shared between the key handler below and the per-row listeners, so a key
    // move and a card's own focus change keep the same active row and card.
    val activeRowKey = remember { mutableStateOf<String?>(null) }
    val activeCardIndex = remember { mutableIntStateOf(-1) }
    val pendingRowFocusKey = remember { mutableStateOf<String?>(null) }
    val pendingRowFocusIndex = remember { mutableIntStateOf(-1) }
    val expandedBackdropRowKey = remember { mutableStateOf<String?>(null) }
    val expandedBackdropCardIndex = remember { mutableIntStateOf(-1) }
    // The last focused card index per row key. landOnRow reads it to restore the card when focus
    // returns.
    val focusedItemByRow = remember { mutableStateMapOf<String, Int>() }
    val focusedItemForHero = remember { mutableStateOf<MetaPreview?>(null) }
    val loadMoreRequestedTotals = remember { mutableStateMapOf<String, Int?>() }
    val clearPendingFocus = remember { ClearPendingRowFocus(pendingRowFocusKey, pendingRowFocusIndex) }
    // The handler is built on every composition, not remembered, so it always sees the current
    // rowEntries and requesters.
    val keyHandler = ModernHomeRowKeyHandler(
        sidebarExpanded = false,
        rowEntries = rowEntries,
        chipFocusRequester = chipFocusRequester,
        focusScope = focusScope,
        expandedBackdropRowKeyState = expandedBackdropRowKey,
        expandedBackdropCardIndexState = expandedBackdropCardIndex,
        activeRowKeyState = activeRowKey,
        rowCardRequesters = rowCardRequesters,
        focusedItemByRow = focusedItemByRow,
        activeCardIndexState = activeCardIndex,
        pendingRowFocusKeyState = pendingRowFocusKey,
        pendingRowFocusIndexState = pendingRowFocusIndex,
        listState = listState,
    )

    // Keyed on the item, so focusing another card cancels the pending delay. The hero updates only
    // after focus rests for MODERN_HERO_FOCUS_DEBOUNCE_MS, and a null item does nothing.
    LaunchedEffect(focusedItemForHero.value) {
        val item = focusedItemForHero.value ?: return@LaunchedEffect
        delay(MODERN_HERO_FOCUS_DEBOUNCE_MS)
        onItemFocused(item)
    }

    // The bottom padding of half the viewport gives the last rows room to scroll up, instead of
    // stopping at the bottom edge.
    LazyColumn(
        modifier = modifier.onPreviewKeyEvent { keyHandler(it) },
        state = listState,
        contentPadding = PaddingValues(bottom = rowsViewportHeight / 2),
    ) {
        // Keying items by row key keeps each row's composition and remembered state with that row
        // when rows are inserted above it.
        itemsIndexed(rowEntries, key = { _, entry -> entry.key }) { rowIndex, entry ->
            val rowKey = entry.key
            val cardRequesters = rowCardRequesters[rowKey].orEmpty()
            val rowState = rowStates[rowKey]
            val nearEnd = NearEndScrollTrigger(entry, onNearEndScroll)
            // The up and down requesters skip neighbours with no card requesters, such as a
            // loading row, so a vertical move reaches the nearest row that has cards.
            ModernCatalogRow(
                row = entry.row,
                rowKey = rowKey,
                rowFocusRequester = rowFocusRequesters.getOrPut(rowKey) { FocusRequester() },
                cardRequesters = cardRequesters,
                upCardRequesters = nearestCardRequesters(rowEntries, rowCardRequesters, rowIndex, -1),
                downCardRequesters = nearestCardRequesters(rowEntries, rowCardRequesters, rowIndex, 1),
                pendingRowFocusKey = pendingRowFocusKey.value,
                pendingRowFocusIndex = pendingRowFocusIndex.intValue,
                onPendingFocusClaimed = clearPendingFocus,
                isActiveRow = activeRowKey.value == rowKey,
                onNavigateToDetail = DetailNavigation({ type, id, catalogId, backdrop -> onNavigateToDetail(type, id, catalogId, backdrop.orEmpty()) }, entry),
                // Holding Center on a Continue Watching card removes it (as a long click does on the
                // Watchlist); on any other card it opens the title's sources.
                onNavigateToSources = if (entry.row.type == RowType.CONTINUE_WATCHING && onRemoveFromContinueWatching != null) {
                    { _, id -> onRemoveFromContinueWatching(id) }
                } else onNavigateToSources,
                onSeeAll = SeeAllAction(onSeeAll, entry),
                onNearEndScroll = {
                    // A row asks once per loaded count; the request is made again only after it grew.
                    loadMoreRequestedTotals[rowKey] = entry.row.items.size
                    nearEnd()
                },
                hasMore = entry.row.hasMore,
                supportsSkip = entry.row.supportsSkip,
                loadMoreRequestedTotals = loadMoreRequestedTotals,
                isLoading = rowState?.isLoading == true,
                error = rowState?.error,
                onRetry = { onRetryRow(entry.row.id) },
                initialScrollIndex = uiState.rowScrollPositions[rowKey] ?: 0,
                onRowScrollChanged = RowScrollListener(onRowScrollChanged, rowKey),
                onCardFocus = RowCardFocusListener(
                    rowKey, focusedItemByRow, onFocusSettled, rowIndex, entry,
                    activeRowKey, activeCardIndex, focusedItemForHero,
                ),
                onExpandedBackdropChanged = BackdropExpansionListener(rowKey, expandedBackdropRowKey, expandedBackdropCardIndex),
                audioFeedback = audioFeedback,
            )
        }
    }
}
