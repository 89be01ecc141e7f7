package com.valreren.app.ui.screens.home.modern

private class IndexedContentTypeProvider(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reading items[index] keeps the same out-of-range behaviour as the key provider.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        // Every item shares the default (null) content type.
        return null
    }
}
