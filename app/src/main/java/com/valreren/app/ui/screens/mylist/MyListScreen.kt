/*
 * Shows the user's watchlist as one catalog row, or a message with a focusable action when it is
 * empty. Items come from the view model's UI state and are mapped into a single DisplayRow.
 * Crossfade picks what to show from the loading flag and that row. CatalogBrowserScreen shows the
 * row, and a click opens the item's Details route, using "movie" when the item has no type. The
 * empty branch and EmptyStateMessage share one FocusRequester.
 */
package com.valreren.app.ui.screens.mylist

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.components.CatalogBrowserScreen
import com.valreren.app.ui.components.DisplayRow
import com.valreren.app.ui.components.EmptyStateMessage
import com.valreren.app.ui.components.ValrerenChip
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.navigation.sidebarNavigate
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel
import com.valreren.app.ui.theme.tvContentInset
import com.valreren.app.ui.util.requestFocusAfterFrames

@Composable
fun MyListScreen(
    navController: NavController,
    viewModel: WatchlistViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates are only received while the screen is at
    // least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The list is read again each time the screen is shown, so a title added or removed on its
    // Details screen shows on coming back.
    LaunchedEffect(Unit) { viewModel.loadWatchlist() }

    val items = uiState.items
    // Rebuilt only when the items list changes. An entity without meta gets a MetaPreview made
    // from its stored id, type, title and poster. No items gives no rows, and the Crossfade below
    // uses that to choose the empty state.
    val myListRows = remember(items) {
        if (items.isEmpty()) emptyList()
        else listOf(
            DisplayRow(
                id = "my-list",
                title = "My List",
                items = items.map { entity ->
                    entity.meta ?: MetaPreview(id = entity.item.mediaId, type = entity.item.mediaType, name = entity.item.title, poster = entity.item.posterUrl)
                },
            )
        )
    }
    // Remembered so the same requester is registered with the chrome and attached to the
    // empty-state action across recompositions.
    val emptyActionRequester = remember { FocusRequester() }

    Box(
        modifier = Modifier.focusProperties {
            // Leftward focus moves out of this screen are cancelled.
            left = FocusRequester.Cancel
        },
    ) {
    // Loading is checked first. With isLoading true and no items the state is "loading", so the
    // browser shows its loading view; "empty" appears only after loading ends. Loading and content
    // use the same composable, but a change between them still crossfades because the key differs.
    Crossfade(
        targetState = when {
            uiState.isLoading -> "loading"
            myListRows.isEmpty() -> "empty"
            else -> "content"
        },
        animationSpec = tween(300),
        label = "myListState",
    ) { state ->
        when (state) {
            "loading", "content" -> CatalogBrowserScreen(
                screenTitle = "My List",
                rows = myListRows,
                isLoading = uiState.isLoading,
                error = uiState.error,
                onRetry = viewModel::loadWatchlist,
                onItemClick = { item ->
                    val type = item.type ?: "movie"
                    navController.navigate(Screen.Details.createRoute(type, item.id))
                },
                onNavigate = { route -> navController.sidebarNavigate(route) },
                selectedRoute = "my-list",
                navController = navController,
                // The library hub: the watchlist's sort and filters, history, watched, collections
                header = {
                    ValrerenChip(
                        label = "Library",
                        selected = false,
                        onClick = { navController.navigate(Screen.Library.route) },
                        modifier = Modifier.padding(start = tvContentInset),
                    )
                },
            )
            // Empty: message with a focusable action.
            "empty" -> {
                // Register the Browse Movies action as this screen's focus target
                // and move focus onto it once it is laid out.
                RegisterChromeFocus(contentFocusRequester = emptyActionRequester)
                // Keyed on Unit, so focus is requested each time the empty branch enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    emptyActionRequester.requestFocusAfterFrames()
                }
                // The action opens the Movies screen.
                EmptyStateMessage(
                    icon = "📋",
                    title = "Your list is empty",
                    message = "Add movies and shows to your list to watch them later.",
                    actionLabel = "Browse Movies",
                    onAction = { navController.navigate(Screen.Movies.route) },
                    actionFocusRequester = emptyActionRequester,
                )
            }
            else -> {}
        }
    }
    }
}
