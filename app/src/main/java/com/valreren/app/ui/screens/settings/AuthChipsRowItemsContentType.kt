/*
 * Gives every auth chip a null content type, so all chips share one type.
 */
package com.valreren.app.ui.screens.settings

internal class AuthChipsRowItemsContentType(
    private val items: List<Pair<String, () -> Unit>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
