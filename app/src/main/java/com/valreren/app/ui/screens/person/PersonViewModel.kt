/*
 * Loads one person's detail, using an ID read from saved navigation arguments, and exposes the
 * outcome through a read-only state flow. The first load starts as soon as the ViewModel is built.
 * Each outcome replaces the state with Success or Error.
 */
package com.valreren.app.ui.screens.person

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valreren.app.data.tmdb.TmdbMetadataService

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// ─── ViewModel ────────────────────────────────────────────────────────────────

@HiltViewModel
class PersonViewModel @Inject constructor(
    private val tmdbMetadataService: TmdbMetadataService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * If an argument is absent, the empty string is used, and personId is passed to the fetch as
     * it stands.
     */
    val personId: String = savedStateHandle.get<String>("personId") ?: ""
    val personName: String = savedStateHandle.get<String>("personName") ?: ""

    private val _uiState = MutableStateFlow<PersonUiState>(PersonUiState.Loading)
    val uiState: StateFlow<PersonUiState> = _uiState.asStateFlow()

    init { load() }

    /**
     * Resets the state to Loading before the new request, so a previous Error is cleared while it
     * runs.
     */
    fun retry() {
        _uiState.value = PersonUiState.Loading
        load()
    }

    private fun load() {
        viewModelScope.launch {
            try {
                val detail = tmdbMetadataService.fetchPersonDetail(personId)
                // A null result becomes an Error with a fixed message. A thrown exception becomes
                // an Error carrying its message, or "Unknown error" when that message is null.
                _uiState.value = if (detail != null) {
                    PersonUiState.Success(detail)
                } else {
                    PersonUiState.Error("Could not load person details.")
                }
            } catch (e: Exception) {
                _uiState.value = PersonUiState.Error(e.message ?: "Unknown error")
            }
        }
    }
}
