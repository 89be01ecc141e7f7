package com.valreren.app.ui.components

/** Item key for the option at an index, computed by [key]. */
class ResolverOverlayItemKey(
    private val key: (Int, DebridFileOption) -> Any,
    private val items: List<DebridFileOption>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException if index is outside items.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
