package com.valreren.app.ui.screens.player

@Suppress("FunctionName", "LongParameterList")
private class NuvioSubtitleContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {

    // No content type is assigned to the items.
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before the null is returned.
        items[index]
        return null
    }
}
