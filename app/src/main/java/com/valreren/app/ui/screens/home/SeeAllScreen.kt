/*
 * Shows one catalog as a paged TV poster grid and picks a loading skeleton, an error panel, an
 * empty message or the content grid from the view model's ui state. Several effects work together:
 * one keeps a FocusRequester per item id, a lifecycle observer raises a restore flag on resume, a
 * restore effect scrolls to the last focused tile and focuses it, and a snapshotFlow watcher calls
 * loadMore once the end of the grid is visible. The focused index and the restore flag are saved
 * per catalogType and catalogId pair, so they outlive recreation and reset when the catalog
 * changes.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.components.EmptyStateMessage
import com.valreren.app.ui.components.ErrorMessage
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import com.valreren.app.ui.util.requestFocusAfterFrames
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun SeeAllScreen(
    catalogType: String,
    catalogId: String,
    navController: NavHostController,
    viewModel: SeeAllViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val gridState = rememberLazyGridState()
    val metrics = rememberTvLayoutMetrics()
    // The column count is never below 4; metrics of 3 give 4 and metrics of 6 give 6. The same
    // value sizes both grids and drives the up-focus arithmetic in the content grid.
    val columns = metrics.posterColumns.coerceAtLeast(4)
    // Maps item id to requester and lives across recompositions; tiles may also add entries
    // through getOrPut before the sync effect below runs.
    val itemRequesters = remember { mutableMapOf<String, FocusRequester>() }
    val restoreRequester = remember { FocusRequester() }
    val firstItemRequester = remember { FocusRequester() }
    // Keyed on the catalog, so opening a different catalog starts again at index 0 with a pending
    // restore.
    var lastFocusedIndex by rememberSaveable(catalogType, catalogId) { mutableIntStateOf(0) }
    // Starts as true so that focus moves into the grid the first time items arrive.
    var pendingFocusRestore by rememberSaveable(catalogType, catalogId) { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Register the first grid item as the chrome focus target once content is shown.
    RegisterChromeFocus(firstItemRequester, contentFocusReady = !uiState.isLoading && uiState.items.isNotEmpty())

    // Keyed on the list of ids, so it reruns whenever ids are added, removed or reordered;
    // requesters for vanished ids are dropped and new ids get one.
    LaunchedEffect(uiState.items.map { it.id }) {
        val desiredIds = uiState.items.map { it.id }.toSet()
        itemRequesters.keys.removeAll { it !in desiredIds }
        desiredIds.forEach { id ->
            itemRequesters.getOrPut(id) { FocusRequester() }
        }
    }

    // Every ON_RESUME sets the flag again, for example on return from the detail screen, which
    // reruns the restore effect; the observer is removed on dispose or when the owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                pendingFocusRestore = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Reruns when the flag flips or the item count changes; because the flag stays true until a
    // restore finishes, an empty list simply waits for items.
    LaunchedEffect(pendingFocusRestore, uiState.items.size) {
        if (!pendingFocusRestore || uiState.items.isEmpty()) return@LaunchedEffect
        // Clamps the saved index to the current list, e.g. a saved 30 with 25 items becomes 24,
        // and writes it back so that tile carries restoreRequester.
        val restoreIndex = lastFocusedIndex.coerceIn(0, uiState.items.lastIndex)
        lastFocusedIndex = restoreIndex
        // Scrolls only when the target tile is not already laid out, so a visible tile does not
        // move the grid.
        val isRestoreItemLoaded = gridState.layoutInfo.visibleItemsInfo.any { it.index == restoreIndex }
        if (!isRestoreItemLoaded) gridState.animateScrollToItem(restoreIndex)

        // Allow TV focus targets to become available after scroll/recompose.
        repeat(2) { withFrameNanos { } }

        // Tile 0 always holds firstItemRequester, which takes priority in the when below, so
        // restoreRequester is never attached there.
        val targetRequester = if (restoreIndex == 0) firstItemRequester else restoreRequester
        requestFocusAfterFrames(targetRequester)
        // Cleared only after the request; if a key change cancels the effect earlier, the flag
        // stays true and the restarted effect tries again.
        pendingFocusRestore = false
    }

    // Restarts when canLoadMore changes; uiState is a state delegate, so the flags read inside
    // collect are the current values, not a captured copy.
    LaunchedEffect(gridState, uiState.canLoadMore) {
        snapshotFlow {
            // With nothing laid out, for instance while the skeleton grid (which does not use
            // gridState) is shown, this is 0 and total is 0, so no load is triggered.
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // The total includes footer items: 40 posters with canLoadMore true give total 40, and
            // a load starts once last visible index 39 reaches 39.
            lastVisible to gridState.layoutInfo.totalItemsCount
        }
            .distinctUntilChanged()
            .collect { (lastIndex, total) ->
                val shouldLoadMore = uiState.canLoadMore &&
                    !uiState.isLoadingMore &&
                    total > 0 &&
                    lastIndex >= total - 1
                // distinctUntilChanged means each (last, total) pair triggers at most once;
                // appended items change the total, which re-arms the check.
                if (shouldLoadMore) viewModel.loadMore()
            }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Drives the unfocused container colour so the back button looks raised while it has
        // focus.
        var isBackFocused by remember { mutableStateOf(false) }
        val backSurfaceScale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f)
        val backSurfaceBorder = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, NuvioTheme.colors.accent),
            ),
        )

        // Back button, shown in every state.
        Surface(
            onClick = { navController.popBackStack() },
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = UnifiedTokens.Space.md, top = UnifiedTokens.Space.md)
                .onFocusChanged { isBackFocused = it.isFocused },
            colors = ClickableSurfaceDefaults.colors(
                containerColor = if (isBackFocused) NuvioTheme.colors.surfaceHigh else NuvioTheme.colors.surface,
                focusedContainerColor = NuvioTheme.colors.surfaceHigh,
            ),
            scale = backSurfaceScale,
            border = backSurfaceBorder,
            content = {
                Text(
                    text = "←  Back",
                    style = MaterialTheme.typography.labelSmall,
                    color = NuvioTheme.colors.textSecondary,
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                )
            },
        )

        // The branch order matters: loading wins over everything, and an error is only shown when
        // there are no items, so an error with items already loaded still shows the grid.
        if (uiState.isLoading) {
            // ── Loading skeleton ──
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(UnifiedTokens.Space.xxl),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            ) {
                // Twenty placeholder tiles keyed by index; this grid has no state hoisted, so
                // neither the focus restore nor paging reacts to it.
                items(20, key = { it }) {
                    Box(
                        modifier = Modifier
                            .aspectRatio(UnifiedTokens.Poster.aspectRatio)
                            .clip(RoundedCornerShape(UnifiedTokens.Poster.radius))
                            .background(Brush.verticalGradient(listOf(NuvioTheme.colors.surface, NuvioTheme.colors.surfaceHigh))),
                    )
                }
            }
        } else if (uiState.error != null && uiState.items.isEmpty()) {
            // ── Error state ──
            ErrorMessage(
                message = uiState.error ?: "Something went wrong",
                retryLabel = "Retry",
                onRetry = { viewModel.loadCatalog() },
                browseLabel = "Browse Trending",
                onBrowse = { navController.popBackStack() },
                modifier = Modifier.align(Alignment.Center),
            )
        } else if (uiState.items.isEmpty()) {
            // ── Empty state ──
            EmptyStateMessage(
                emoji = "🎬",
                title = "No items found",
                message = "This catalog section is empty.",
                actionLabel = "Go Back",
                onAction = { navController.popBackStack() },
                modifier = Modifier.align(Alignment.Center),
            )
        } else {
            // ── Content grid ──
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(UnifiedTokens.Space.xxl),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            ) {
                // Keyed by item.id, so ids must be unique because lazy grids reject duplicate
                // keys. Up focus: the first row gets none, tile index columns points at
                // firstItemRequester, and any other tile points at the id requester of the tile
                // one row above, e.g. with 5 columns tile 12 moves up to tile 7.
                itemsIndexed(
                    uiState.items,
                    key = { _, item -> item.id },
                ) { index, item ->
                    RecommendationPoster(
                        title = item.name,
                        imageUrl = item.poster,
                        fallbackText = item.type,
                        onClick = {
                            lastFocusedIndex = index
                            navController.navigate(
                                Routes.item(
                                    mediaType = item.type,
                                    title = item.name,
                                    valrerenId = item.id,
                                ),
                            ) {
                                // Keeps a second copy of the destination from stacking when it is
                                // already on top of the back stack.
                                launchSingleTop = true
                            }
                        },
                        imageWidth = UnifiedTokens.Poster.widthSm,
                        onFocused = { lastFocusedIndex = index },
                        upFocusRequester = if (index < columns) null else if (index == columns) firstItemRequester else itemRequesters[uiState.items[index - columns].id],
                        // The restore requester sits on the last focused tile so focus can return to it.
                        focusRequester = when {
                            // Tile 0 always uses firstItemRequester, which is the target that
                            // RegisterChromeFocus and index 0 restores rely on.
                            index == 0 -> firstItemRequester
                            // Because onFocused updates lastFocusedIndex, this requester moves to
                            // whichever tile last had focus on the next recomposition.
                            index == lastFocusedIndex -> restoreRequester
                            else -> itemRequesters.getOrPut(item.id) { FocusRequester() }
                        },
                    )
                }

                // The spinner is an extra grid item, so it raises totalItemsCount by one while a
                // page loads.
                if (uiState.isLoadingMore) {
                    item {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.md),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            CircularProgressIndicator(modifier = Modifier.size(UnifiedTokens.Controls.spinnerSize), color = NuvioTheme.colors.accent, strokeWidth = UnifiedTokens.Spinner.strokeWidth)
                        }
                    }
                }

                // Shown only after paging ends; it is counted in totalItemsCount too, but
                // canLoadMore is false then, so the watcher never loads more.
                if (!uiState.canLoadMore && uiState.items.isNotEmpty()) {
                    item {
                        Text(
                            text = "All items loaded",
                            style = MaterialTheme.typography.labelSmall,
                            color = NuvioTheme.colors.textSecondary,
                            modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.sm),
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}
