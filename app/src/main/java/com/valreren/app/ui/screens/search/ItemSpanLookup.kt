/*
 * Turns an item-aware span function into the index-only span callback a lazy grid takes. It reads
 * the item at that position from items and then calls span in the given scope.
 */
package com.valreren.app.ui.screens.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanLookup(
    private val span: LazyGridItemSpanScope.(Int, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, index, items[index])
}
