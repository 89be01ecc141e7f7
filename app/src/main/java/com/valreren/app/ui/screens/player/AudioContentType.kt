package com.valreren.app.ui.screens.player

private class AudioContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Always returns null, so every item shares one content type.
     */
    override fun invoke(index: Int): Any? {
        // The item is only looked up; no content type is assigned.
        items[index]
        return null
    }
}
