/*
 * Builds each item's key from its index and element via key.
 */
package com.valreren.app.ui.screens.catalog

private class ItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
