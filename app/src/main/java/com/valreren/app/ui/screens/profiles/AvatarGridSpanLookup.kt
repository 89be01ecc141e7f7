/*
 * Adapts a per-item span function to the grid's index-based span callback by looking up the item
 * at each index.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class AvatarGridSpanLookup(
    private val span: Function2<LazyGridItemSpanScope, Any, GridItemSpan>,
    private val items: List<Any>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Passes the grid's span scope through unchanged, so the per-item function can read the grid's
     * scope values.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val span = this.span
        val item = items.get(index)
        return span.invoke(scope, item)
    }
}
