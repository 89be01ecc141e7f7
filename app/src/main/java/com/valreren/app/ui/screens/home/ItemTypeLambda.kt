package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview

// Grid items use no content type.
private class ItemTypeLambda(
    private val items: List<MetaPreview>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reads the item only to keep the same out-of-range failure as the key and span lambdas.
        items[index]
        return null
    }
}
