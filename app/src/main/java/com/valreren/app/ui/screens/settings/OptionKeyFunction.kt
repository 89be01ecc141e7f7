package com.valreren.app.ui.screens.settings

/**
 * Content-type lambda for the option list; it reads the item at index, so an index outside items
 * throws rather than returning null.
 */
internal class OptionKeyFunction(
    private val items: List<*>,
) : Function1<Int, Any?> {
    // Every option row shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        val selectedIndex = index
        items[selectedIndex]
        return null
    }
}
