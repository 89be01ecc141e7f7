/*
 * Renders one cell of a lazy watchlist grid as a WatchlistCard. It uses the cell index and column
 * count to pick the neighbouring cells' focus requesters for directional focus. Clicking opens the
 * details route; removing calls the view model.
 */
package com.valreren.app.ui.screens.watchlist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.navigation.NavHostController
import com.valreren.app.ui.navigation.Screen

class WatchlistItemContent(
    private val items: List<WatchlistViewModel.WatchlistDisplayItem>,
    private val gridColumns: Int,
    private val itemFocusRequesters: List<FocusRequester>,
    private val navController: NavHostController,
    private val viewModel: WatchlistViewModel,
    private val stateDelegate: androidx.compose.runtime.State<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Cells are laid out row by row, so with 4 columns index 5 is in column 1.
        val columnIndex = index % gridColumns
        val itemFocusRequester = itemFocusRequesters.getOrNull(index)
        // For index 5 with 4 columns this gives left 4, right 6 and up 1. Cells on an edge get
        // null, and so does any index beyond the requester list, through getOrNull.
        val leftFocusRequester = if (columnIndex > 0) itemFocusRequesters.getOrNull(index - 1) else null
        val rightFocusRequester = if (columnIndex < gridColumns - 1) itemFocusRequesters.getOrNull(index + 1) else null
        val upFocusRequester = if (index >= gridColumns) itemFocusRequesters.getOrNull(index - gridColumns) else null
        // Down is index 9 only if that index is inside the list read through watchlistState, so
        // cells in a partial last row get no down target.
        val downFocusRequester = if (index + gridColumns < watchlistState(stateDelegate).items.size) {
            itemFocusRequesters.getOrNull(index + gridColumns)
        } else {
            null
        }
        val focusModifier = Modifier.testTag("WatchlistItem")
        // Rebuilt only when navController or item changes; launchSingleTop avoids stacking a
        // second copy of the details screen on top.
        val onClick = remember(navController, item) {
            {
                navController.navigate(Screen.Details.createRoute(item.item.mediaType, item.item.mediaId)) {
                    launchSingleTop = true
                }
            }
        }
        val onRemove = remember(viewModel, item) {
            { viewModel.removeItem(item.item.mediaId) }
        }
        WatchlistCard(
            item = item,
            onClick = onClick,
            onRemove = onRemove,
            focusModifier = focusModifier,
            focusRequester = itemFocusRequester,
            leftFocusRequester = leftFocusRequester,
            rightFocusRequester = rightFocusRequester,
            upFocusRequester = upFocusRequester,
            downFocusRequester = downFocusRequester
        )
    }
}
