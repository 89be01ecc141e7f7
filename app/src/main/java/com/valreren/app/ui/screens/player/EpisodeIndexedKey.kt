/*
 * Builds a list key by passing the index and its item to the supplied function.
 */
package com.valreren.app.ui.screens.player

private class EpisodeIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
