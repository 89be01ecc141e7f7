package com.valreren.app.ui.screens.catalog

/**
 * Gives items no content type; an out-of-range index still throws.
 */
private class ItemContentType(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Accessed only for the bounds check; no content type is assigned.
        items[index]
        return null
    }
}
