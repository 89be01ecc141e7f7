/*
 * Renders one search result as a focusable media card in a grid of gridColumns columns. It maps
 * MetaPreview fields into the card display and derives four focus links from the index. The first
 * cell uses firstResultRequester, and clicks run an OpenDetailsAction remembered per controller
 * and item.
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

internal class SearchResultItemContent(
    private val items: List<MetaPreview>,
    private val firstResultRequester: FocusRequester,
    private val resultRequesters: List<FocusRequester>,
    private val gridColumns: Int,
    private val requesterForIndex: (Int) -> FocusRequester,
    private val genreRequesters: List<FocusRequester>,
    private val searchUiState: SearchUiState,
    private val navController: NavController,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Left and right links are null at row edges. With 4 columns, index 4 has no left link and
        // index 3 has no right link. A non-numeric imdbRating becomes a null rating.
        FocusedMediaCard(
            display = PremiumContentCardDisplay(
                posterUrl = item.poster,
                backdropUrl = item.background,
                name = item.name,
                type = item.type,
                year = item.releaseInfo,
                rating = item.imdbRating?.toFloatOrNull(),
                genre = item.genres?.firstOrNull(),
                description = item.description,
            ),
            rowId = "search-results",
            itemId = item.id,
            index = index,
            requester = if (index == 0) firstResultRequester else resultRequesters[index],
            links = FocusLinks(
                left = if (index % gridColumns == 0) null else requesterForIndex(index - 1),
                right = if ((index + 1) % gridColumns == 0) null else requesterForIndex(index + 1),
                up = if (index - gridColumns >= 0) {
                    requesterForIndex(index - gridColumns)
                } else {
                    // Top-row cells move up to the first genre chip, or get Cancel when there are
                    // no genres.
                    genreRequesters.firstOrNull() ?: FocusRequester.Cancel
                },
                down = if (index + gridColumns < searchUiState.results.size) {
                    // Bounded by searchUiState.results.size. With 4 columns and 10 results, index
                    // 5 links down to 9 and index 6 gets Cancel.
                    requesterForIndex(index + gridColumns)
                } else {
                    FocusRequester.Cancel
                },
            ),
            onClick = remember(navController, item) { OpenDetailsAction(navController, item) },
        )
    }
}
