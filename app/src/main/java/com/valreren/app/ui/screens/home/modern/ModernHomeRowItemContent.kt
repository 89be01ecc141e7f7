/*
 * Renders one home-screen catalog row for a lazy-list index by looking up that row's entry and
 * focus requesters and handing them to ModernCatalogRow. The class is itself a composable function
 * of (LazyItemScope, Int), so an instance can serve as the item content of a lazy list. The
 * mutable state holders it receives belong to the caller: card focus writes the active row, card
 * index, per-row focused item and hero item, and the backdrop callback writes the expanded row and
 * card pair. Pending focus key and index are read on each composition and reset once the row
 * claims them.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.MediaItem
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.screens.home.HomeUiState

/**
 * Holds every value the row needs, so each item composition reads shared state through these
 * references instead of capturing it anew.
 */
private class ModernHomeRowItemContent(
    private val items: List<ModernHomeRowEntry>,
    private val rowFocusRequesters: Map<String, FocusRequester>,
    private val rowCardRequesters: Map<String, List<FocusRequester>>,
    private val uiState: HomeUiState,
    private val sidebarExpanded: Boolean,
    private val onNavigateToDetail: (String, String, String?, String?) -> Unit,
    private val onNavigateToSources: (String, String) -> Unit,
    private val onSeeAll: (String, String) -> Unit,
    private val onNearEndScroll: (String) -> Unit,
    private val loadMoreRequestedTotals: SnapshotStateMap<String, Int?>,
    private val onRowScrollChanged: (String, Int) -> Unit,
    private val onFocusSettled: (ModernHomeRowEntry, Int, Int) -> Unit,
    private val audioFeedback: FocusAudioFeedback,
    private val rowEntries: List<ModernHomeRowEntry>,
    private val pendingRowFocusKey: MutableState<String?>,
    private val pendingRowFocusIndex: MutableIntState,
    private val activeRowKey: MutableState<String?>,
    private val isFastScrolling: MutableState<Boolean>,
    private val focusedItemByRow: SnapshotStateMap<String, Pair<Int, MediaItem>>,
    private val activeCardIndex: MutableIntState,
    private val focusedItemForHero: MutableState<MediaItem?>,
    private val expandedBackdropRowKey: MutableState<String?>,
    private val expandedBackdropCardIndex: MutableIntState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, because direct indexing throws when it is out of range.
        val entry = items[index]
        // A row with no registered row focus requester is skipped entirely and emits no content.
        val requester = rowFocusRequesters[entry.key] ?: return
        val cardRequesters =
            rowCardRequesters[entry.key]
                ?: emptyList()
        // Rows without card requesters are also skipped, since the focus wiring below needs at
        // least one card target.
        if (cardRequesters.isEmpty()) return
        // The same index is searched backward with direction -1 and forward with direction 1 over
        // rowEntries. The two results become the up and down card targets.
        val nearestRowIndexLeft = nearestCardRequesters(
            rows = rowEntries,
            cardRequestersByRowKey = rowCardRequesters,
            startIndex = index,
            direction = -1
        )
        val nearestRowIndexRight = nearestCardRequesters(
            rows = rowEntries,
            cardRequestersByRowKey = rowCardRequesters,
            startIndex = index,
            direction = 1
        )
        // The values of pendingRowFocusKey and pendingRowFocusIndex are read here, so a change to
        // either recomposes this row.
        ModernCatalogRow(
            row = entry.row,
            rowKey = entry.key,
            rowFocusRequester = requester,
            cardRequesters = cardRequesters,
            upCardRequesters = nearestRowIndexLeft,
            downCardRequesters = nearestRowIndexRight,
            pendingRowFocusKey = pendingRowFocusKey.value,
            pendingRowFocusIndex = pendingRowFocusIndex.intValue,
            onPendingFocusClaimed = {
                pendingRowFocusKey.value = null
                pendingRowFocusIndex.intValue = -1
            },
            isActiveRow = activeRowKey.value == entry.key,
            onNavigateToDetail = { itemId, itemType, addonBaseUrl ->
                onNavigateToDetail(itemId, itemType, addonBaseUrl, entry.row.title)
            },
            onNavigateToSources = onNavigateToSources,
            onSeeAll = { onSeeAll(entry.key, entry.row.title) },
            onNearEndScroll = {
                onNearEndScroll(entry.key)
            },
            hasMore = entry.row.hasMore,
            supportsSkip = entry.row.supportsSkip,
            loadMoreRequestedTotals = loadMoreRequestedTotals,
            initialScrollIndex = uiState.rowScrollPositions[entry.key] ?: 0,
            onRowScrollChanged = { scrollIndex ->
                onRowScrollChanged(entry.key, scrollIndex)
            },
            onCardFocus = { focusedIndex ->
                // Remember the focused card so the row and the hero can restore it
                activeRowKey.value = entry.key
                activeCardIndex.intValue = focusedIndex
                val focusedItem = entry.row.items.getOrNull(focusedIndex)
                if (focusedItem != null) {
                    // The index is stored together with the item, so a lookup by row key recovers
                    // both the position and the media item.
                    focusedItemByRow[entry.key] = focusedIndex to focusedItem
                    // This is set only when focusedIndex maps to a real item; an out-of-range
                    // index still updates the active row and card index above.
                    focusedItemForHero.value = focusedItem
                }
                onFocusSettled(
                    entry,
                    index,
                    focusedIndex
                )
            },
            onExpandedBackdropChanged = { localCardIndex, expanded ->
                if (expanded) {
                    // Expanding records both the row key and the card index, so only one card
                    // across all rows is marked expanded at a time.
                    expandedBackdropRowKey.value = entry.key
                    expandedBackdropCardIndex.intValue = localCardIndex
                } else {
                    // Collapsing clears to null and -1, the same "nothing selected" values used
                    // when pending focus is claimed.
                    expandedBackdropRowKey.value = null
                    expandedBackdropCardIndex.intValue = -1
                }
            },
            audioFeedback = audioFeedback
        )
    }
}
