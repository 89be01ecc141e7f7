/*
 * Shows the TV shows catalog by collecting the view model's UI state and passing its rows, loading
 * flag, error and source filter to the shared catalog browser. Item clicks open a details route,
 * sidebar choices go through sidebarNavigate, and the retry button and filter chips call back into
 * the view model.
 */
package com.valreren.app.ui.screens.tvshows

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.valreren.app.ui.accessibility.TvAccessibility
import com.valreren.app.ui.accessibility.tvContentDescription
import com.valreren.app.ui.components.CatalogBrowserScreen
import com.valreren.app.ui.components.DisplayRow
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.navigation.sidebarNavigate
import com.valreren.app.ui.screens.home.modern.HomeSourceFilterChips

@Composable
fun TvShowsScreen(
    navController: NavController,
    viewModel: TvShowsViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so state updates pause while the screen is below the
    // started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val rows = uiState.rows
    
    // Memoize transformed rows to avoid recalculating on every recomposition
    val displayRows = remember(rows) {
        // Keys are compared by equality, so a new but equal rows list reuses the cached mapping.
        rows.map { DisplayRow(it.id, it.title, it.items) }
    }

    Box(
        modifier = Modifier.tvContentDescription(TvAccessibility.sidebarItem("TV Shows", true)),
        contentAlignment = Alignment.TopStart
    ) {
        // The "tv-shows" selected route highlights this screen in the sidebar, and the header slot
        // puts the filter chips above the rows.
        CatalogBrowserScreen(
            screenTitle = "TV Shows",
            rows = displayRows,
            isLoading = uiState.isLoading,
            error = uiState.error,
            onRetry = { viewModel.refresh() },
            onItemClick = { item ->
                // Use item.type when available; default to "series" for this screen.
                navController.navigate(Screen.Details.createRoute(item.type ?: "series", item.id))
            },
            onNavigate = { route -> sidebarNavigate(navController, route) },
            selectedRoute = "tv-shows",
            navController = navController,
            header = {
                HomeSourceFilterChips(
                    activeFilter = uiState.sourceFilter,
                    onFilterSelected = viewModel::setSourceFilter
                )
            }
        )
    }
}
