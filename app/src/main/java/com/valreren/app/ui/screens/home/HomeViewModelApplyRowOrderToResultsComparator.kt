/*
 * Sorts row load results by where each row's id appears in rowOrder.
 */
package com.valreren.app.ui.screens.home

private class HomeViewModelApplyRowOrderToResultsComparator(
    private val rowOrder: List<String>,
) : Comparator<RowLoadResult> {
    /**
     * Ids missing from rowOrder become Int.MAX_VALUE and sort last.
     */
    override fun compare(a: RowLoadResult, b: RowLoadResult): Int =
        compareValues(
            rowOrder.indexOf(a.row.id).takeIf { it >= 0 } ?: Int.MAX_VALUE,
            rowOrder.indexOf(b.row.id).takeIf { it >= 0 } ?: Int.MAX_VALUE
        )
}
