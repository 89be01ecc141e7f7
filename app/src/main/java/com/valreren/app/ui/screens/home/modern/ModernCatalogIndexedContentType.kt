package com.valreren.app.ui.screens.home.modern

class ModernCatalogIndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still fails for an out-of-range index, as the key lookup does.
        items[index]
        // Catalog items carry no content type.
        return null
    }
}
