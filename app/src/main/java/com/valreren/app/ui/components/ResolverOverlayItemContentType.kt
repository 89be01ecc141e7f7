package com.valreren.app.ui.components

/** Content type for an option: none is set, so every item gets null. */
class ResolverOverlayItemContentType(
    private val items: List<DebridFileOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Bounds-checks the index against items even though the result is unused.
        items[index]
        return null
    }
}
