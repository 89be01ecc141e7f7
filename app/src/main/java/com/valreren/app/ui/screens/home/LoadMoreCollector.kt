package com.valreren.app.ui.screens.home

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the last visible item is within 10 items of the end.
private class LoadMoreCollector(
    private val viewModel: SeeAllViewModel,
    private val uiState: State<SeeAllUiState>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisible, totalItems) = value
        // With 50 items loaded, a pass runs once the last visible index reaches 40; an empty list
        // never triggers, and an in-flight load blocks a second request.
        if (totalItems > 0 && lastVisible >= totalItems - 10 && uiState.value.canLoadMore && !uiState.value.isLoadingMore) {
            viewModel.loadMore()
        }
    }
}
