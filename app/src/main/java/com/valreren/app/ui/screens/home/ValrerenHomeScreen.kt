/*
 * Shows the home screen by collecting HomeViewModel state and crossfading between loading, error
 * and content views; row callbacks become view model intents or navigation calls. A map of
 * per-card FocusRequesters keyed by row is kept in step with the current rows. The first card of
 * the first row always uses the shared catalog entry requester. A back handler registered with the
 * chrome reads the saved last-focused row and card to pick a target row, and an effect then moves
 * focus there. Content focus is reported ready only after the content branch has composed.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.compose.runtime.saveable.rememberSaveable
import com.valreren.app.ui.components.ValrerenEmptyState
import com.valreren.app.ui.components.ValrerenLoadingState
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.performance.RecompositionTracker
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.screens.home.modern.ModernHomeContent
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * The view model comes from Hilt unless a caller passes one in.
 */
@Composable
fun ValrerenHomeScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    RecompositionTracker("ValrerenHomeScreen")
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val catalogEntryRequester = remember { FocusRequester() }
    // These survive recreation through rememberSaveable; -1 and null mean no card has reported
    // focus yet.
    var lastFocusedRowIndex by rememberSaveable { mutableIntStateOf(-1) }
    var lastFocusedRowKey by rememberSaveable { mutableStateOf<String?>(null) }
    var lastFocusedCardIndex by rememberSaveable { mutableIntStateOf(-1) }
    // Holds the row key that the back handler wants focused; the effect below clears it once
    // handled.
    var pendingBackTarget by remember { mutableStateOf<String?>(null) }
    // Set to true from inside the content branch and reset when the crossfade target leaves
    // content, so focus readiness waits for content to be on screen.
    var homeContentComposed by remember { mutableStateOf(false) }

    val priorityRows = uiState.priorityRows
    val catalogRows = uiState.catalogRows
    val hasFocusableRows = remember(priorityRows, catalogRows) {
        priorityRows.any { it.items.isNotEmpty() } || catalogRows.any { it.row.items.isNotEmpty() }
    }
    // Every condition must hold, so the chrome gets no content focus while loading, on error, with
    // only empty rows, or before content composes.
    val contentFocusReady = !uiState.isLoading &&
        uiState.errorMessage == null &&
        hasFocusableRows &&
        homeContentComposed

    // Priority rows are listed even when empty, but catalog rows only when they have items. For
    // example, priority "a" with 3 items, catalog "b" with 0 and catalog "c" with 5 give
    // [("priority_a",3),("catalog_c",5)].
    val rowFocusSpecs = remember(priorityRows, catalogRows) {
        buildList<Pair<String, Int>> {
            priorityRows.forEach { add("priority_${it.id}" to it.items.size) }
            catalogRows.forEach { if (it.row.items.isNotEmpty()) add("catalog_${it.row.id}" to it.row.items.size) }
        }
    }
    // This is a plain map, not state, and it is changed in place, so edits to it do not trigger
    // recomposition by themselves.
    val rowCardRequesters = remember { mutableMapOf<String, List<FocusRequester>>() }
    // One requester per card; the first card of the first row shares the catalog entry requester.
    remember(rowFocusSpecs) {
        val rowKeys = rowFocusSpecs.map { it.first }.toSet()
        // Drops requesters for rows that are no longer listed.
        rowCardRequesters.keys.retainAll(rowKeys)
        rowFocusSpecs.forEachIndexed { index, (rowKey, count) ->
            val existing = rowCardRequesters[rowKey]
            // A change in card count rebuilds the whole row with fresh requesters. For example,
            // "catalog_c" going from 5 to 6 cards replaces all five old ones.
            if (existing == null || existing.size != count) {
                rowCardRequesters[rowKey] = List(count) { i ->
                    if (index == 0 && i == 0) catalogEntryRequester else FocusRequester()
                }
            } else if (index == 0 && count > 0 && existing[0] != catalogEntryRequester) {
                rowCardRequesters[rowKey] = listOf(catalogEntryRequester) + existing.drop(1)
            }
        }
    }

    // Reads the saved focus when invoked. If the focused card is past the first, it targets the
    // same row. On a first card, it targets the previous row, or none for the first row. For
    // example, card 0 of "catalog_c" targets "priority_a".
    val contentBackHandler = remember(rowFocusSpecs) {
        {
            val focusedRow = lastFocusedRowKey
            val focusedCard = lastFocusedCardIndex
            when {
                focusedCard > 0 && focusedRow != null -> {
                    pendingBackTarget = focusedRow
                }
                focusedRow != null -> {
                    val currentIndex = rowFocusSpecs.indexOfFirst { it.first == focusedRow }
                    if (currentIndex > 0) {
                        pendingBackTarget = rowFocusSpecs[currentIndex - 1].first
                    } else {
                        pendingBackTarget = null
                    }
                }
                else -> {
                    pendingBackTarget = null
                }
            }
        }
    }

    LaunchedEffect(pendingBackTarget, lastFocusedCardIndex) {
        val target = pendingBackTarget ?: return@LaunchedEffect
        val requesters = rowCardRequesters[target].orEmpty()
        // For any saved card index, this resolves to 0, the row's first card. If the row has no
        // requesters, nothing is requested.
        val indexToRequest = if (lastFocusedCardIndex > 0) 0 else lastFocusedCardIndex.coerceAtLeast(0)
        requesters.getOrNull(indexToRequest)?.requestFocusAfterFrames()
            ?: requesters.firstOrNull()?.requestFocusAfterFrames()
        // Clearing lets a later back press set the same row again and still trigger this effect.
        pendingBackTarget = null
    }

    // Collects one-shot effects for as long as the screen is composed; only NavigateToDetails acts
    // here.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is HomeEffect.NavigateToDetails -> navController.navigate(
                    Screen.Details.createRoute(effect.type, effect.id, effect.backdrop),
                )
                is HomeEffect.OpenSettings -> { }
                is HomeEffect.ShowTypeError -> { }
                else -> { }
            }
        }
    }

    // The catalog entry requester serves both as the content focus target and as the "home" entry.
    RegisterChromeFocus(
        contentFocusRequester = catalogEntryRequester,
        entryFocusRequesterMap = remember { mapOf("home" to catalogEntryRequester) },
        contentBackHandler = contentBackHandler,
        contentFocusReady = contentFocusReady,
    )

    // Loading takes precedence over an error message; otherwise the content is shown.
    val crossfadeTarget = when {
        uiState.isLoading -> "loading"
        uiState.errorMessage != null -> "error"
        else -> "content"
    }
    LaunchedEffect(crossfadeTarget) {
        if (crossfadeTarget != "content") {
            homeContentComposed = false
        }
    }
    Crossfade(
        targetState = crossfadeTarget,
        animationSpec = tween(UnifiedTokens.Motion.default),
        label = "HomeContent",
    ) { state ->
        when (state) {
            "loading" -> LoadingState()
            "error" -> ErrorState(
                message = uiState.errorMessage,
                onRetry = { viewModel.onIntent(HomeIntent.LoadHome) },
            )
            else -> {
                // Runs each time the content branch enters composition, including after a return
                // from loading or error.
                LaunchedEffect(Unit) { homeContentComposed = true }
                // The third argument of onNavigateToDetail is ignored. onFocusSettled stores the
                // row key and card index that the back handler reads, then forwards them to the
                // view model.
                ModernHomeContent(
                    uiState = uiState,
                    rowCardRequesters = rowCardRequesters,
                    onNavigateToDetail = { type, id, _, backdrop ->
                        navController.navigate(Screen.Details.createRoute(type, id, backdrop))
                    },
                    onFocusSettled = { rowKey, rowIndex, cardIndex ->
                        lastFocusedRowKey = rowKey
                        lastFocusedRowIndex = rowIndex
                        lastFocusedCardIndex = cardIndex
                        viewModel.onIntent(HomeIntent.FocusSettled(rowIndex, cardIndex))
                    },
                    onRowScrollChanged = { rowKey, cardIndex ->
                        viewModel.onIntent(HomeIntent.RowScrollChanged(rowKey, cardIndex))
                    },
                    onHeroItemFocused = { item ->
                        viewModel.onIntent(HomeIntent.HeroItemFocused(item))
                    },
                    onSeeAll = { catalogType, catalogId ->
                        navController.navigate(Screen.SeeAll.createRoute(catalogType, catalogId))
                    },
                    onNearEndScroll = { rowId ->
                        viewModel.onIntent(HomeIntent.LoadMoreForRow(rowId))
                    },
                    onRetryRow = { rowId -> viewModel.onIntent(HomeIntent.RetryRow(rowId)) },
                    onSourceFilterChanged = { filter ->
                        viewModel.onIntent(HomeIntent.SetSourceFilter(filter))
                    },
                    onNavigateToSources = { type, id ->
                        navController.navigate(Screen.AllSources.createRoute(type, id))
                    },
                    onRemoveFromContinueWatching = { id ->
                        viewModel.onIntent(HomeIntent.RemoveFromContinueWatching(id))
                    },
                )
            }
        }
    }
}

/**
 * A full-screen loading indicator, centred on the theme background.
 */
@Composable
private fun LoadingState() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background),
        contentAlignment = Alignment.Center,
    ) {
        ValrerenLoadingState(title = "Loading")
    }
}

/**
 * A null message falls back to a generic text; the retry button sends LoadHome again.
 */
@Composable
private fun ErrorState(message: String?, onRetry: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background),
        contentAlignment = Alignment.Center,
    ) {
        ValrerenEmptyState(
            title = "Something went wrong",
            message = message ?: "We couldn't load this part of Valreren.",
            actionLabel = "Try Again",
            onAction = onRetry,
            icon = "!",
        )
    }
}
