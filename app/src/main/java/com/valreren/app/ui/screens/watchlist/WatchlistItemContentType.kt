/*
 * Returns null as every item's content type; items[index] throws on an out-of-range index.
 */
package com.valreren.app.ui.screens.watchlist

class WatchlistItemContentType(
    private val items: List<WatchlistViewModel.WatchlistDisplayItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
