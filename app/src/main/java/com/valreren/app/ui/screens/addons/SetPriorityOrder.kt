/*
 * Assigns descending priorities from the list order, then rebuilds the UI's order of enabled
 * addons.
 */
package com.valreren.app.ui.screens.addons

private suspend fun AddonsViewModel.setPriorityOrder(orderedIds: List<String>) {
    orderedIds.forEachIndexed { index, id ->
        val priority = (orderedIds.size - index) * 10 // first id gets the highest priority
        addonRepository.setAddonPriority(id, priority)
    }
    _uiState.value = _uiState.value.copy(
        priorityOrder = addonRepository.addons.value.filter { it.isEnabled }.sortedByDescending { it.priority }
    )
}
