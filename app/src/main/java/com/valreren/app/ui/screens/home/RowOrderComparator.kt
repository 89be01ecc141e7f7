/*
 * Orders home rows by where each id sits in rowOrder. With order [b, a], row a sorts after row b,
 * and any unlisted row follows both.
 */
package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.HomeRow

internal class RowOrderComparator(
    private val rowOrder: List<String>,
) : Comparator<HomeRow> {
    /**
     * Rows whose id is missing from rowOrder sort after every listed row; two unlisted rows
     * compare equal, so a stable sort keeps their order.
     */
    override fun compare(a: HomeRow, b: HomeRow): Int =
        compareValues(
            rowOrder.indexOf(a.id).takeIf { it >= 0 } ?: Int.MAX_VALUE,
            rowOrder.indexOf(b.id).takeIf { it >= 0 } ?: Int.MAX_VALUE
        )
}
