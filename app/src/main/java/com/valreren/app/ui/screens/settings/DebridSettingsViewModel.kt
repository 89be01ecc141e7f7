/*
 * Holds the debrid settings screen state by merging three stored settings into one StateFlow and
 * writing changes back through events. Writes never set the state directly. Each event saves its
 * value in viewModelScope, and the new value returns through the flows that combine watches.
 */
package com.valreren.app.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.local.DebridSettingsDataStore
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.domain.model.DebridProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * These defaults are what the screen sees until the combined flow first emits: enabled, cached
 * preferred, 4K not preferred and no services.
 */
data class DebridSettingsUiState(
    val enabled: Boolean = true,
    val activeServices: List<DebridProvider> = emptyList(),
    val preferCached: Boolean = true,
    val prefer4k: Boolean = false,
)

@HiltViewModel
class DebridSettingsViewModel @Inject constructor(
    private val dataStore: DebridSettingsDataStore,
    private val debridService: DebridService,
    private val preferencesManager: PreferencesManager,
) : ViewModel() {

    /**
     * combine emits once all three flows have produced a value, then again on every change to any
     * of them. getActiveServices is called on each emission, so the service list is read again
     * only when one of the three settings changes. Eagerly starts collecting when the view model
     * is created, not when the screen subscribes.
     */
    val uiState: StateFlow<DebridSettingsUiState> =
        combine(dataStore.enabled, preferencesManager.preferDebridCached, preferencesManager.prefer4kDebrid) { enabled, cached, uhd ->
            DebridSettingsUiState(enabled, debridService.getActiveServices(), cached, uhd)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DebridSettingsUiState())

    /**
     * Each event launches its own write. The UI state changes only after the store's flow emits
     * the saved value.
     */
    fun onEvent(event: DebridSettingsEvent) {
        when (event) {
            is DebridSettingsEvent.ToggleEnabled -> viewModelScope.launch { dataStore.setEnabled(event.enabled) }
            is DebridSettingsEvent.TogglePreferCached -> viewModelScope.launch { preferencesManager.setPreferDebridCached(event.enabled) }
            is DebridSettingsEvent.TogglePrefer4k -> viewModelScope.launch { preferencesManager.setPrefer4kDebrid(event.enabled) }
        }
    }
}
