/*
 * Runs Trakt's device-code authorization and exposes its progress as one state flow. On
 * construction it reads the stored connection status and username. startAuth asks the service for
 * a user code and publishes it, then suspends while the service polls for a token and reports each
 * attempt number. When a token arrives it imports history, syncs the active profile and saves the
 * username. A failure or timeout replaces the state with a fresh instance holding only an error,
 * and disconnect resets everything.
 */
package com.valreren.app.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.trakt.TraktService

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class TraktAuthViewModel @Inject constructor(
    private val traktService: TraktService,
    private val preferencesManager: PreferencesManager,
) : ViewModel() {

    /**
     * Only this class writes the state, and each final outcome builds a fresh instance, so old
     * codes and attempt counts are dropped.
     */
    private val _state = MutableStateFlow(TraktAuthUiState())
    val state: StateFlow<TraktAuthUiState> = _state.asStateFlow()

    init {
        checkConnection()
    }

    private fun checkConnection() {
        viewModelScope.launch {
            // copy keeps the other fields, and the username is read from preferences rather than
            // from the service.
            _state.value = _state.value.copy(isConnected = traktService.isConnected(), username = preferencesManager.traktUsername.first())
        }
    }

    fun startAuth() {
        viewModelScope.launch {
            // Resets every field, clearing any earlier error or code, before the network request
            // starts.
            _state.value = TraktAuthUiState(isWaiting = true)
            
            traktService.startDeviceFlow().onSuccess { deviceData ->
                _state.value = _state.value.copy(
                    isWaiting = true,
                    deviceCode = deviceData.userCode,
                    verificationUrl = deviceData.verificationUrl.ifBlank { "https://trakt.tv/activate" },
                    error = null,
                )

                // Runs in the same coroutine, so the user code stays in state until polling
                // finishes one way or the other.
                pollToken(
                    deviceCode = deviceData.deviceCode,
                    intervalSeconds = deviceData.intervalSeconds,
                )
            }.onFailure { err ->
                val hint = if (err.message?.contains("not configured", ignoreCase = true) == true) {
                    " Add TRAKT_CLIENT_ID and TRAKT_CLIENT_SECRET to local.properties, then rebuild."
                } else {
                    ""
                }
                // Setup instructions are appended only when the message contains "not configured",
                // matched case-insensitively.
                _state.value = TraktAuthUiState(error = (err.message ?: "Failed to start Trakt auth") + hint)
            }
        }
    }

    /**
     * A failed Result sets an error, and a successful null result is treated as a timeout.
     */
    private suspend fun pollToken(deviceCode: String, intervalSeconds: Int) {
        traktService.connect(
            deviceCode = deviceCode,
            intervalSeconds = intervalSeconds,
            onPolling = { attempt ->
                _state.value = _state.value.copy(pollAttempt = attempt)
            },
        ).onFailure { err ->
            _state.value = TraktAuthUiState(error = err.message ?: "Trakt authorization failed")
            // Returns from pollToken itself, which works because onFailure takes an inline lambda.
            return
        }.onSuccess {
            if (it == null) {
                _state.value = TraktAuthUiState(error = "Timed out waiting for Trakt authorization — try Connect again")
                return
            }

            // Success!
            val profileId = preferencesManager.activeProfileId.first().coerceAtLeast(1)
            // The profile id is coerced to at least 1, so a stored 0 becomes 1, and the history
            // import runs before the full sync.
            traktService.importInitialHistory(profileId)
            traktService.syncAll(profileId)

            val profile = traktService.getUserProfile()
            // The username is saved only when the profile fetch returns one; otherwise the state
            // shows connected with a null username.
            profile?.username?.let { preferencesManager.setTraktUsername(it) }

            _state.value = TraktAuthUiState(isConnected = true, username = profile?.username)
        }
    }

    fun disconnect() {
        viewModelScope.launch {
            // The state resets to defaults only after the service disconnect returns.
            traktService.disconnect()
            _state.value = TraktAuthUiState()
        }
    }
}
