/*
 * Renders one search result as a focusable media card in a grid. It maps the preview's fields into
 * a card display and works out D-pad links from gridColumns. Up from the top row goes to the first
 * genre chip, and a click opens the details screen. Each position in items that gets rendered must
 * hold a MetaPreview.
 */
package com.valreren.app.ui.screens.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.components.catalog.FocusedMediaCard
import com.valreren.app.ui.focus.FocusLinks

private class SearchResultItem(
    private val items: List<Any>,
    private val firstResultRequester: FocusRequester,
    private val resultRequesters: List<FocusRequester>,
    private val gridColumns: Int,
    private val requesterForIndex: (Int) -> FocusRequester,
    private val genreRequesters: List<FocusRequester>,
    private val searchUiState: SearchUiState,
    private val navController: NavController,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The cast throws if the entry at this index is not a MetaPreview.
        val preview = items[index] as MetaPreview
        // The rating string becomes null when it isn't numeric, and only the first genre is shown.
        val display =
            PremiumContentCardDisplay(
                posterUrl = preview.poster,
                backdropUrl = preview.background,
                name = preview.name,
                type = preview.type,
                year = preview.releaseInfo,
                rating = preview.imdbRating?.toFloatOrNull(),
                genre = preview.genres?.firstOrNull(),
                description = preview.description,
            )
        // Index 0 uses firstResultRequester, the same requester the genre chips point down to.
        // Left and right are null at row edges: with 4 columns, index 4 has no left link and index
        // 3 has no right link.
        FocusedMediaCard(
            display = display,
            rowId = "search-results",
            itemId = preview.id,
            index = index,
            requester = if (index == 0) firstResultRequester else resultRequesters[index],
            links =
                FocusLinks(
                    up =
                        when {
                            // With 4 columns, index 5 moves up to 1. Index 2 goes to the first
                            // genre chip, or to Cancel when there are no chips.
                            index - gridColumns >= 0 -> requesterForIndex(index - gridColumns)
                            else -> genreRequesters.firstOrNull() ?: FocusRequester.Cancel
                        },
                    down =
                        when {
                            // The bound is the result count in the UI state. With 10 results and 4
                            // columns, index 5 goes down to 9, while index 6 would need 10 and
                            // gets Cancel.
                            index + gridColumns < searchUiState.results.size -> requesterForIndex(index + gridColumns)
                            else -> FocusRequester.Cancel
                        },
                    left = if (index % gridColumns == 0) null else requesterForIndex(index - 1),
                    right = if ((index + 1) % gridColumns == 0) null else requesterForIndex(index + 1),
                ),
            onClick =
                remember(navController, preview) {
                    // Keyed on navController and preview, so the same action is kept across
                    // recompositions of this card.
                    OpenDetailsAction(navController, preview)
                },
        )
    }
}
