/*
 * Fetches the item at an index and builds its list key from both the index and the item.
 */
package com.valreren.app.ui.screens.home.modern

class ModernCatalogIndexedKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
