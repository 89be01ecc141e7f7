/*
 * Copies each list of addon health snapshots emitted by a flow into the view model's UI state,
 * replacing healthSnapshots and keeping every other field.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.data.addon.AddonHealthSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class AddonHealthCollector(
    private val viewModel: AddonsViewModel,
) : FlowCollector<List<AddonHealthSnapshot>> {
    override suspend fun emit(value: List<AddonHealthSnapshot>) {
        viewModel._uiState.value = viewModel._uiState.value.copy(healthSnapshots = value)
    }
}
