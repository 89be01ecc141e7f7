/*
 * Draws the watchlist from the view model's state flow. The chip row sends source, filter and sort
 * changes back to the view model. The body shows loading, error, empty or a poster grid, checked
 * in that order. Each grid cell gets the whole item list, the column count, one focus requester
 * per item and the live state holder, so a cell can link its own focus neighbours. WatchlistCard
 * is the cell view, and watchlistState reads the state back out of the holder.
 */
package com.valreren.app.ui.screens.watchlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.ui.components.ValrerenChip
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics

/**
 * The watchlist as a poster grid: source tabs (My List, Trakt), type filter and sort order above.
 * A card opens the item's details; a long press removes it.
 */
@Composable
fun WatchlistScreen(
    navController: NavHostController,
    viewModel: WatchlistViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so a hidden screen stops taking
    // updates. The holder itself is also passed down to the cells.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState = state.value
    // A fixed grid cannot have zero columns, so a metric of 0 still lays out one column.
    val columns = rememberTvLayoutMetrics().posterColumns.coerceAtLeast(1)
    val items = uiState.items
    // Keyed on the count only. A new list of the same size keeps the old requesters, which then
    // belong to whatever item sits at each index.
    val itemFocusRequesters = remember(items.size) { List(items.size) { FocusRequester() } }

    Column(modifier = Modifier.fillMaxSize().padding(UnifiedTokens.Space.xxl)) {
        Text("Watchlist", style = MaterialTheme.typography.headlineMedium, color = NuvioTheme.colors.textPrimary)
        // The sort chip is never shown selected and wraps from the last order to the first. With
        // three orders, for example, ordinal 2 becomes (2 + 1) % 3 = 0.
        Row(
            modifier = Modifier.padding(vertical = UnifiedTokens.Space.sm),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            // The Trakt chip appears only when Trakt is connected. My List is always offered.
            WatchlistViewModel.WatchlistSource.entries
                .filter { it == WatchlistViewModel.WatchlistSource.MY_LIST || uiState.traktConnected }
                .forEach { source ->
                    ValrerenChip(label = source.displayName, selected = uiState.source == source, onClick = { viewModel.switchSource(source) })
                }
            listOf("all" to "All", "movies" to "Movies", "shows" to "Shows").forEach { (filter, label) ->
                ValrerenChip(label = label, selected = uiState.filter == filter, onClick = { viewModel.setFilter(filter) })
            }
            // Each press moves to the next sort order
            ValrerenChip(
                label = uiState.sortOrder.displayName,
                selected = false,
                onClick = {
                    val orders = WatchlistViewModel.SortOrder.entries
                    viewModel.setSortOrder(orders[(uiState.sortOrder.ordinal + 1) % orders.size])
                },
            )
        }
        when {
            // Loading is checked first, so an old error or list stays hidden while loading is set.
            uiState.isLoading -> Text("Loading...", color = NuvioTheme.colors.textSecondary)
            uiState.error != null -> Column {
                Text(uiState.error, color = NuvioTheme.colors.error)
                // Retry calls loadWatchlist on the same view model.
                Button(onClick = { viewModel.loadWatchlist() }) { Text("Retry") }
            }
            // Reached only when nothing is loading and no error is set.
            items.isEmpty() -> Text("Your watchlist is empty", color = NuvioTheme.colors.textSecondary)
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            ) {
                // Keys come from each item's mediaId, so a card keeps its grid state when the list
                // reorders. Lazy grids reject duplicate keys, so two entries with the same mediaId
                // cannot be shown together.
                items(
                    count = items.size,
                    key = WatchlistItemKey({ _, item -> item.item.mediaId }, items),
                    contentType = WatchlistItemContentType(items),
                ) { index ->
                    WatchlistItemContent(items, columns, itemFocusRequesters, navController, viewModel, state)(this, index)
                }
            }
        }
    }
}

/** The current watchlist state behind the grid's state holder. */
internal fun watchlistState(state: State<Any?>): WatchlistViewModel.WatchlistUiState =
    state.value as WatchlistViewModel.WatchlistUiState

/** A poster card with the title below; a long press removes the item. */
@Composable
internal fun WatchlistCard(
    item: WatchlistViewModel.WatchlistDisplayItem,
    onClick: () -> Unit,
    onRemove: () -> Unit,
    focusModifier: Modifier,
    focusRequester: FocusRequester?,
    leftFocusRequester: FocusRequester?,
    rightFocusRequester: FocusRequester?,
    upFocusRequester: FocusRequester?,
    downFocusRequester: FocusRequester?,
) {
    Surface(
        onClick = onClick,
        onLongClick = onRemove,
        modifier = focusModifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .focusProperties {
                // Only the neighbours that are given are overridden. A null one leaves that
                // direction to the default focus search.
                leftFocusRequester?.let { left = it }
                rightFocusRequester?.let { right = it }
                upFocusRequester?.let { up = it }
                downFocusRequester?.let { down = it }
            },
    ) {
        Column {
            // Uses the fetched meta poster first and the stored poster URL second. The 2:3 crop
            // gives every card the same height whatever the image size.
            AsyncImage(
                model = item.meta?.poster ?: item.item.posterUrl,
                contentDescription = item.item.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f),
            )
            // Uses the meta name first, then the stored title, kept to one line.
            Text(
                text = item.meta?.name ?: item.item.title,
                maxLines = 1,
                color = NuvioTheme.colors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(UnifiedTokens.Space.xs),
            )
            val badge = item.cacheBadge
            // A badge that exists but is not cached shows nothing.
            if (badge != null && badge.isCached) {
                // Adds the quality when there is one. A highestQuality of "1080p" gives "Cached ·
                // 1080p", and null gives just "Cached".
                Text(
                    text = listOfNotNull("Cached", badge.highestQuality).joinToString(" · "),
                    color = NuvioTheme.colors.accent,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs),
                )
            }
        }
    }
}
