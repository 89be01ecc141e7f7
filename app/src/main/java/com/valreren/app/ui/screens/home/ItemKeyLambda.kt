/*
 * Adapts a key function of index and item into the index-only lambda a lazy grid takes.
 */
package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview

private class ItemKeyLambda(
    private val key: (Int, Any) -> Any,
    private val items: List<MetaPreview>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
