/*
 * Turns an index into a grid key by passing the index and items[index] to key.
 */
package com.valreren.app.ui.screens.watchlist

class WatchlistItemKey(
    private val key: (Int, WatchlistViewModel.WatchlistDisplayItem) -> Any,
    private val items: List<WatchlistViewModel.WatchlistDisplayItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
