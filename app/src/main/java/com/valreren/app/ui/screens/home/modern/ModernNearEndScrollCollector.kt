/*
 * Requests more items once a row's last visible index comes near its total. It records, per row
 * key, the total that already triggered a request.
 */
package com.valreren.app.ui.screens.home.modern

import kotlinx.coroutines.flow.FlowCollector

class ModernNearEndScrollCollector(
    private val loadMoreRequestedTotals: MutableMap<String, Int>?,
    private val rowKey: String,
    private val onNearEndScroll: () -> Unit,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisible, total) = value
        if (total <= 0) return
        val isNearEnd = lastVisible >= total - LOAD_MORE_NEAR_END_ITEMS
        if (!isNearEnd) {
            // Scrolling away clears the record, so coming back near the same total requests again.
            loadMoreRequestedTotals?.remove(rowKey)
            return
        }
        // Request more only once per known total for this row.
        val lastRequestedTotal = loadMoreRequestedTotals?.get(rowKey)
        // With a null map nothing is remembered, so every near-end emission calls onNearEndScroll.
        if (lastRequestedTotal == null || lastRequestedTotal != total) {
            loadMoreRequestedTotals?.put(rowKey, total)
            onNearEndScroll()
        }
    }
}
