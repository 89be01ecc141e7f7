/*
 * Adapts a span function that also needs the item into the index-only span callback a lazy grid
 * expects, looking the item up by index in items.
 */
package com.valreren.app.ui.screens.watchlist

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class WatchlistItemSpan(
    private val span: (LazyGridItemSpanScope, Int, WatchlistViewModel.WatchlistDisplayItem) -> androidx.compose.foundation.lazy.grid.GridItemSpan,
    private val items: List<WatchlistViewModel.WatchlistDisplayItem>
) : (LazyGridItemSpanScope, Int) -> androidx.compose.foundation.lazy.grid.GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): androidx.compose.foundation.lazy.grid.GridItemSpan {
        return span(scope, index, items[index])
    }
}
