/*
 * Renders a vertically scrolling list with a CatalogRail for each DisplayRow, each rail showing at
 * most 20 items, and wires D-pad focus between rails. Row and card FocusRequesters live in maps
 * keyed by row id and are reconciled as the rows change. The first card of the first row reuses
 * the shared catalog entry requester. Up and down links to a neighbouring row's cards are passed
 * only while that row is laid out. A restore effect scrolls to a saved row and asks a saved card
 * for focus, falling back to the entry requester.
 */
package com.valreren.app.ui.components.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged

import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.components.DisplayRow
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Vertical strip of catalog rails.
 */
@Composable
fun CatalogGridHost(
    rows: List<DisplayRow>,
    catalogEntryRequester: FocusRequester,
    onItemClick: (MetaPreview) -> Unit,
    onFocusSettled: (Int, Int) -> Unit = { _, _ -> },
    restoreRowId: String? = null,
    restoreIndex: Int = 0,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
    heroUpFocusRequester: FocusRequester? = null,
    // false skips the restore below; onRestoreComplete runs once it has asked for focus.
    shouldRestoreFocus: Boolean = true,
    onRestoreComplete: () -> Unit = {},
) {
    val controller = LocalTvFocusController.current

    val rowFocusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    // Keyed on the id list, so this block runs only when ids are added, removed or reordered. It
    // drops requesters for ids that are gone and creates one for each new id, keeping existing
    // ones.
    remember(rows.map { it.id }) {
        rowFocusRequesters.keys.retainAll(rows.map { it.id }.toSet())
        rows.forEach { row ->
            if (!rowFocusRequesters.containsKey(row.id)) {
                rowFocusRequesters[row.id] = FocusRequester()
            }
        }
    }
    // Card counts are capped at 20 to match the items handed to CatalogRail, so there is exactly
    // one requester per rendered card.
    val rowFocusSpecs = remember(rows) { rows.map { it.id to it.items.take(20).size } }
    val rowCardRequesters = remember { mutableMapOf<String, List<FocusRequester>>() }
    // A row's list is rebuilt only when its card count or its first-row status changes, so
    // requesters stay stable across recompositions.
    remember(rowFocusSpecs) {
        rowCardRequesters.keys.retainAll(rowFocusSpecs.map { it.first }.toSet())
        rowFocusSpecs.forEach { (rowId, count) ->
            val firstRow = rowFocusSpecs.indexOfFirst { it.first == rowId } == 0
            // For example, a five-card row that moves from index 1 to index 0 keeps its size. Its
            // first requester is not the entry requester while firstRow is true, so the list is
            // rebuilt.
            if (rowCardRequesters[rowId]?.size != count ||
                (rowCardRequesters[rowId]?.firstOrNull() === catalogEntryRequester) != (firstRow && count > 0)
            ) {
                // The first card of the first row doubles as the catalog entry point.
                rowCardRequesters[rowId] = List(count) { index ->
                    if (firstRow && index == 0) {
                        catalogEntryRequester
                    } else {
                        FocusRequester()
                    }
                }
            }
        }
    }
    val listState = rememberLazyListState()
    // A row the list has not laid out holds no focus target, so a link to its cards would take no
    // focus; without the link the list's own focus search brings that row in.
    val laidOutRowIds by remember { derivedStateOf { listState.layoutInfo.visibleItemsInfo.map { it.key }.toSet() } }
    // The same holds for a card its row's LazyRow has not laid out: its link is
    // FocusRequester.Default, which leaves that move to the default focus search.
    val laidOutCardsByRow = remember { mutableMapOf<String, State<Set<Int>>>() }
    // Returns null for a row with no requester list. If that row has never registered its laid-out
    // set, every card maps to Default. For a row of 8 cards with cards 0 to 3 laid out, indexes 4
    // to 7 become Default.
    fun linkableCards(rowId: String) = rowCardRequesters[rowId]?.let { cards ->
        val laidOutCards = laidOutCardsByRow[rowId]?.value.orEmpty()
        cards.mapIndexed { index, card -> if (index in laidOutCards) card else FocusRequester.Default }
    }

    // The effect restarts only when the target, the row count or the flag changes. A change to row
    // contents at the same count does not restart it.
    LaunchedEffect(restoreRowId, restoreIndex, rows.size, shouldRestoreFocus) {
        if (!shouldRestoreFocus) return@LaunchedEffect
        // A null or unknown row id falls back to row 0.
        val rowIndex = restoreRowId
            ?.let { id -> rows.indexOfFirst { it.id == id }.takeIf { it >= 0 } }
            ?: 0
        // With no rows the effect returns before onRestoreComplete is called.
        if (rows.isEmpty()) return@LaunchedEffect
        // Scrolling first brings the target row into the composition, so its card requesters can
        // be attached before focus is requested.
        listState.scrollToItem(rowIndex.coerceIn(0, rows.lastIndex))
        val rowId = rows.getOrNull(rowIndex)?.id
        val cardRequesters = rowId?.let { rowCardRequesters[it] }.orEmpty()
        // For example, restoreIndex 25 on a 20-card row clamps to 19. With no cards the index is
        // 0, getOrNull yields null and the entry requester is used instead.
        val cardIndex = restoreIndex.coerceIn(0, (cardRequesters.size - 1).coerceAtLeast(0))
        cardRequesters.getOrNull(cardIndex)?.requestFocusAfterFrames()
            ?: catalogEntryRequester.requestFocusAfterFrames()
        onRestoreComplete()
    }

    LazyColumn(
        state = listState,
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            top = UnifiedTokens.Space.xl,
            bottom = UnifiedTokens.Space.xxl,
        ),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg),
    ) {
        // Keying items by row id keeps each row's remembered state, including its own scroll
        // state, attached to that row when rows reorder.
        itemsIndexed(rows, key = { _, row -> row.id }) { rowIndex, row ->
            val rowRequester = rowFocusRequesters[row.id] ?: return@itemsIndexed
            val cardRequesters = rowCardRequesters[row.id].orEmpty()
            val rowListState = rememberLazyListState()
            // Each composed row publishes the indices of its laid-out cards, which linkableCards
            // reads when building the neighbours' up and down links.
            laidOutCardsByRow[row.id] = remember(rowListState) { derivedStateOf { rowListState.layoutInfo.visibleItemsInfo.map { it.index }.toSet() } }
            // The links stay null while the neighbouring row is not in the outer list's visible
            // items.
            val upRequesters = rows.getOrNull(rowIndex - 1)?.takeIf { it.id in laidOutRowIds }?.let { linkableCards(it.id) }
            val downRequesters = rows.getOrNull(rowIndex + 1)?.takeIf { it.id in laidOutRowIds }?.let { linkableCards(it.id) }
            // Only the top row gets a hero requester as its upward target.
            val heroFallback = if (rowIndex == 0) heroUpFocusRequester else null
            CatalogRail(
                rowId = row.id,
                title = row.title,
                items = row.items.take(20),
                rowFocusRequester = rowRequester,
                listState = rowListState,
                cardRequesters = cardRequesters,
                upCardRequesters = upRequesters,
                downCardRequesters = downRequesters,
                heroUpFocusRequester = heroFallback,
                modifier = Modifier.onFocusChanged { fs ->
                    if (fs.isFocused || fs.hasFocus) {
                        // The card position is always reported as 0; only the row index reflects
                        // where focus is.
                        onFocusSettled(rowIndex, 0)
                    }
                },
                onItemClick = { item -> onItemClick(item) },
                audioFeedback = audioFeedback,
            )
        }
    }
}
