/*
 * Builds each tab's key by passing its index and element to key.
 */
package com.valreren.app.ui.screens.catalog

private class TabItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
