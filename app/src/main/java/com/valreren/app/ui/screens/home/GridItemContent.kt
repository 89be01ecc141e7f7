/*
 * Draws one cell of a see-all catalog grid as a focusable media card and wires its arrow-key focus
 * to the cells around it. Each cell's requester is picked by index: the first cell shares one
 * requester, the last focused cell gets the restore requester, and the rest get one per item id,
 * cached in the shared map. When a card gains focus it writes its index to focusedItemIndex, so
 * the next composition gives that cell the restore requester.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController

import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.components.catalog.FocusedMediaCard
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.navigation.Screen

private class GridItemContent(
    private val items: List<MetaPreview>,
    private val firstGridItemRequester: FocusRequester,
    private val restoreFocusRequester: FocusRequester,
    private val itemFocusRequesters: MutableMap<String, FocusRequester>,
    private val gridColumns: Int,
    private val catalogType: String,
    private val catalogId: String,
    private val navController: NavHostController,
    private val focusedItemIndex: MutableIntState,
    private val uiState: State<SeeAllUiState>,
) {
    /**
     * Uses the same rule as the cell's own requester, so a neighbour link points at the requester
     * that neighbour actually attaches. Returns null for a negative or past-the-end index, and
     * callers turn that into Cancel.
     */
    private fun requesterFor(i: Int): FocusRequester? {
        val id = uiState.value.items.getOrNull(i)?.id ?: return null
        return when {
            i == 0 -> firstGridItemRequester
            i == focusedItemIndex.value -> restoreFocusRequester
            else -> itemFocusRequesters.getOrPut(id) { FocusRequester() }
        }
    }

    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws if index is outside items, so the grid must be sized from this same list.
        val item = items[index]
        with(scope) {
            val requester = when {
                index == 0 -> firstGridItemRequester
                index == focusedItemIndex.value -> restoreFocusRequester
                else -> itemFocusRequesters.getOrPut(item.id) { FocusRequester() }
            }
            // Neighbour requesters; row edges and missing items block focus movement.
            val left = if (index % gridColumns == 0) {
                // With 4 columns, cells 0, 4 and 8 block left movement, so focus never wraps to
                // the end of the row above.
                FocusRequester.Cancel
            } else {
                requesterFor(index - 1)
                    ?: FocusRequester.Cancel
            }
            // Blocks the last column (3, 7 with 4 columns) and also the final item of a short last
            // row.
            val right = if (index % gridColumns == gridColumns - 1 || index == uiState.value.items.lastIndex) {
                FocusRequester.Cancel
            } else {
                requesterFor(index + 1)
                    ?: FocusRequester.Cancel
            }
            // With 4 columns, cell 2 asks for index -2, which getOrNull rejects, so the top row
            // blocks upward movement.
            val up = requesterFor(index - gridColumns)
                ?: FocusRequester.Cancel
            // Cells whose slot below lies past the list end also block downward movement.
            val down = requesterFor(index + gridColumns)
                ?: FocusRequester.Cancel
            // The row id is the same for every cell in the catalog, while the link key adds the
            // index so each cell's key is unique.
            FocusedMediaCard(
                display = PremiumContentCardDisplay(
                    item.poster,
                    item.background,
                    item.name,
                    item.type,
                    item.releaseInfo,
                    item.imdbRating?.toFloatOrNull(),
                    item.genres?.firstOrNull(),
                    description = item.description,
                    isWatched = false,
                ),
                rowId = "see-all:$catalogType:$catalogId",
                itemId = item.id,
                index = index,
                requester = requester,
                links = FocusLinks.grid(
                    left = left,
                    right = right,
                    up = up,
                    down = down,
                    key = "see-all:$catalogType:$catalogId:$index",
                ),
                onClick = {
                    navController.navigate(
                        Screen.Details.createRoute(
                            type = item.type ?: catalogType,
                            id = item.id,
                        ),
                    )
                },
                onFocused = { focusedItemIndex.value = index },
            )
        }
    }
}
