/*
 * Builds a lazy-list item key by passing each index and its item to key.
 */
package com.valreren.app.ui.screens.player

@Suppress("FunctionName", "LongParameterList")
private class NuvioSubtitleItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
