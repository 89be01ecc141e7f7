/*
 * Adapts an index-to-key function by also passing the item found at that index.
 */
package com.valreren.app.ui.screens.person

class PersonKnownForKeyLookup(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        val it = p1
        return key(it, items[it])
    }
}
