/*
 * Copies each emitted health snapshot list into the UI state while collecting.
 */
package com.valreren.app.ui.screens.addons

internal suspend fun AddonsViewModel.collectHealthSnapshots() {
    healthMonitor.healthSnapshots.collect { snapshots ->
        _uiState.value = _uiState.value.copy(healthSnapshots = snapshots)
    }
}
