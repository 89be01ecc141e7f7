package com.valreren.app.ui.screens.catalog

/**
 * Gives tabs no content type; an out-of-range index still throws.
 */
private class TabItemContentType(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Accessed only for the bounds check; no content type is assigned.
        items[index]
        return null
    }
}
