/*
 * Turns a key function of index and chip into the lazy list's index-to-key form by looking up the
 * chip at that index.
 */
package com.valreren.app.ui.screens.settings

internal class AuthChipsRowItemsKey(
    private val key: (Int, Pair<String, () -> Unit>) -> Any,
    private val items: List<Pair<String, () -> Unit>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
