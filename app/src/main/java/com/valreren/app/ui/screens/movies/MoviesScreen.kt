/*
 * Shows the movies catalog by collecting the view model's UI state, turning its rows into
 * DisplayRow values and passing them to CatalogBrowserScreen, with the source filter chips as its
 * header. Retry and filter choices go back to the view model, sidebar routes go through
 * sidebarNavigate, and item clicks open the details screen.
 */
package com.valreren.app.ui.screens.movies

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

/**
 * Movies browser. Layout is provided by [CatalogBrowserScreen], with source filter chips on top.
 */
@Composable
fun MoviesScreen(
    navController: NavController,
    viewModel: MoviesViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so the state reflects the view model
    // only while the screen is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the rows list, so the mapping reruns only when the rows change, not on loading,
    // error or filter updates.
    val displayRows = remember(uiState.rows) {
        uiState.rows.map { DisplayRow(id = it.id, title = it.title, items = it.items) }
    }

    Box(modifier = Modifier.tvContentDescription(TvAccessibility.sidebarItem("Movies", isSelected = true)), contentAlignment = Alignment.TopStart) {
        CatalogBrowserScreen(
            screenTitle = "Movies",
            rows = displayRows,
            isLoading = uiState.isLoading,
            error = uiState.error,
            onRetry = viewModel::refresh,
            onItemClick = { item ->
                val metaId = item.id.trim()
                if (metaId.isNotEmpty()) {
                    // Matching ignores case, so "Series" routes as "series", while "movie",
                    // "MOVIE" or any other type such as "tv" routes as "movie".
                    val routeType = when {
                        item.type.equals("series", ignoreCase = true) -> "series"
                        item.type.equals("movie", ignoreCase = true) -> "movie"
                        else -> "movie"
                    }
                    // Only reached for non-blank ids, which are trimmed first, so " tt1 "
                    // navigates with "tt1".
                    navController.navigate(Screen.Details.createRoute(routeType, metaId))
                }
            },
            onNavigate = { route -> sidebarNavigate(navController, route) },
            selectedRoute = "movies",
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
