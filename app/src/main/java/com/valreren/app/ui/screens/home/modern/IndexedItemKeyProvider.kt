/*
 * Supplies a list key for each index by passing that index and its item to key.
 */
package com.valreren.app.ui.screens.home.modern

private class IndexedItemKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
