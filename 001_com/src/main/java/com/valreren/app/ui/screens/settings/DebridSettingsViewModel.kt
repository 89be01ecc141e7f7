package com.valreren.app.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.local.DebridSettingsDataStore
import com.valreren.app.domain.model.DebridProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

data class DebridSettingsUiState(
    val enabled: Boolean = true,
    val activeServices: List<DebridProvider> = emptyList(),
)

@HiltViewModel
class DebridSettingsViewModel @Inject constructor(
    private val dataStore: DebridSettingsDataStore,
    private val debridService: DebridService,
) : ViewModel() {

    val uiState: StateFlow<DebridSettingsUiState> = dataStore.enabled
        .map { enabled -> DebridSettingsUiState(enabled, debridService.getActiveServices()) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DebridSettingsUiState())

    fun onEvent(event: DebridSettingsEvent) {
        when (event) {
            is DebridSettingsEvent.ToggleEnabled -> viewModelScope.launch { dataStore.setEnabled(event.enabled) }
        }
    }
}
