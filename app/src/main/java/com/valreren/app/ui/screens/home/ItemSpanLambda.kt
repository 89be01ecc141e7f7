/*
 * Adapts a span function that also takes the item into the scope-and-index form a lazy grid
 * expects, looking up items[index] on each call.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.valreren.app.domain.model.MetaPreview

private class ItemSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<MetaPreview>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
