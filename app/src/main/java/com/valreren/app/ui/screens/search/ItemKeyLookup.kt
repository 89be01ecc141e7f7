/*
 * Turns an index-and-item key function into an index-only key lookup over items.
 */
package com.valreren.app.ui.screens.search

private class ItemKeyLookup(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
