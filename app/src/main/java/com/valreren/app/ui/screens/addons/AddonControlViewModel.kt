/*
 * Holds the add-on screen's state in one StateFlow and changes it only through coroutines started
 * in viewModelScope. Loading shows the repository's cached registry first, then syncs and replaces
 * add-ons and presets with the response. Toggling, applying a preset and running health checks
 * write through the repository, then patch the in-memory list so the screen updates without a
 * reload.
 */
package com.valreren.app.ui.screens.addons

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.domain.model.AddonPreset
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AddonControlViewModel @Inject constructor(
    private val repository: AddonRegistryRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AddonControlUiState())
    val uiState: StateFlow<AddonControlUiState> = _uiState.asStateFlow()

    init {
        // Runs once, when the ViewModel is created.
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val cached = repository.getCachedRegistry()
                if (cached != null) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            addons = cached.addons,
                            presets = cached.presets
                        )
                    }
                }
                // This starts its own coroutine, so this try/catch never sees sync failures; those
                // arrive through the Result. With no cache, isLoading stays true until the sync
                // finishes.
                syncFromWorker()
            } catch (e: Exception) {
                Log.w(TAG, "Load failed: ${e.message}")
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun syncFromWorker() {
        viewModelScope.launch {
            // This is kept apart from isLoading so a cached list stays on screen while the refresh
            // runs.
            _uiState.update { it.copy(isSyncing = true) }
            repository.syncRegistry().fold(
                onSuccess = { response ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isSyncing = false,
                            addons = response.addons,
                            presets = response.presets,
                            lastSync = response.updatedAt,
                            error = null
                        )
                    }
                },
                onFailure = { e ->
                    // Only surface the error when there is no cached list to show
                    val cached = _uiState.value.addons
                    if (cached.isEmpty()) {
                        // With an empty list the error is shown; with, say, three cached add-ons
                        // the error is dropped and the list is kept.
                        _uiState.update { it.copy(isLoading = false, isSyncing = false, error = e.message) }
                    } else {
                        _uiState.update { it.copy(isSyncing = false) }
                    }
                }
            )
        }
    }

    fun toggleAddon(addonId: String) {
        viewModelScope.launch {
            // An unknown id returns before any repository call.
            val current = _uiState.value.addons.find { it.id == addonId } ?: return@launch
            // The new value is flipped from the current snapshot, not read back from the
            // repository.
            val newEnabled = !current.enabled
            repository.setAddonEnabled(addonId, newEnabled)
            _uiState.update { state ->
                val updated = state.addons.map { if (it.id == addonId) it.copy(enabled = newEnabled) else it }
                // Any manual toggle clears activePreset, since the enabled set may no longer match
                // that preset.
                state.copy(addons = updated, activePreset = null)
            }
        }
    }

    fun testAddon(addonId: String) {
        viewModelScope.launch {
            // Holds one id, that of the most recently started test.
            _uiState.update { it.copy(testingAddonId = addonId) }
            repository.checkAddonHealth(addonId).fold(
                onSuccess = { result ->
                    _uiState.update { state ->
                        val updated = state.addons.map {
                            if (it.id == addonId) it.copy(status = result.status, lastChecked = result.checkedAt) else it
                        }
                        // healthResults is keyed by id, so a repeated test replaces the earlier
                        // result.
                        state.copy(
                            addons = updated,
                            testingAddonId = null,
                            healthResults = state.healthResults + (addonId to result)
                        )
                    }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(testingAddonId = null) }
                    Log.w(TAG, "Health check failed for $addonId: ${e.message}")
                }
            )
        }
    }

    fun applyPreset(preset: AddonPreset) {
        viewModelScope.launch {
            // With add-ons a, b and c and preset ids [a, b], a and b are enabled and c is
            // disabled. Preset ids missing from the list are still enabled in the repository but
            // don't appear in state.
            preset.addonIds.forEach { repository.setAddonEnabled(it, true) }
            _uiState.value.addons.filter { it.id !in preset.addonIds }.forEach { repository.setAddonEnabled(it.id, false) }
            _uiState.update { state ->
                val updated = state.addons.map { it.copy(enabled = it.id in preset.addonIds) }
                state.copy(addons = updated, activePreset = preset.id)
            }
        }
    }

    fun testAll() {
        viewModelScope.launch {
            // Each testAddon call launches its own coroutine, so the tests run concurrently;
            // deprecated add-ons are skipped.
            _uiState.value.addons.forEach { addon ->
                if (!addon.deprecated) testAddon(addon.id)
            }
        }
    }

    companion object {
        private const val TAG = "AddonControlVM"
    }
}
