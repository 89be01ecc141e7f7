/*
 * Returns null as the content type for every index, reading items at that index first.
 */
package com.valreren.app.ui.screens.search

private class ItemTypeLookup(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
