/*
 * Holds the TMDB settings screen state in one StateFlow, rebuilt by refresh from stored
 * preferences and the key the secrets provider reports, first at creation. Save, clear and
 * catalog-source actions each write preferences, then join refresh's job, and only after that copy
 * in a status message. This order keeps the reload from wiping the message, since refresh replaces
 * the whole state.
 */
package com.valreren.app.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.BuildConfig
import com.valreren.app.core.config.ApiSecretsProvider
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.tmdb.TmdbApiKeyHolder
import com.valreren.app.domain.model.CatalogSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class TmdbSettingsViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val secrets: ApiSecretsProvider,
    private val keyHolder: TmdbApiKeyHolder,
) : ViewModel() {

    private val _state = MutableStateFlow(TmdbSettingsUiState())
    val state: StateFlow<TmdbSettingsUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    // The returned job lets a caller wait for the reload before it sets a status message.
    fun refresh(): Job {
        return viewModelScope.launch {
            // A missing stored key becomes an empty string, so the input field shows empty text
            // rather than null.
            val userKey = preferencesManager.tmdbApiKey.first().orEmpty()
            // The masked display and hasActiveKey use the provider's key, not the stored user key
            // read above.
            val effective = secrets.tmdbApiKey()
            val source = CatalogSource.fromStored(preferencesManager.catalogSource.first())
            // A whole new state object is built, so any earlier statusMessage is dropped here.
            _state.value = TmdbSettingsUiState(
                apiKeyInput = userKey,
                savedKeyMasked = maskKey(effective),
                hasActiveKey = effective.isNotBlank(),
                buildConfigConfigured = BuildConfig.TMDB_API_KEY.isNotBlank(),
                catalogSource = source,
            )
        }
    }

    fun updateInput(value: String) {
        // Typing clears the last status message.
        _state.value = _state.value.copy(apiKeyInput = value, statusMessage = null)
    }

    fun saveKey() {
        viewModelScope.launch {
            // Surrounding whitespace is trimmed, and a blank result is stored as null, which
            // removes the user key.
            val trimmed = _state.value.apiKeyInput.trim()
            preferencesManager.setTmdbApiKey(trimmed.ifBlank { null })
            keyHolder.refresh()
            refresh().join()
            _state.value = _state.value.copy(
                statusMessage = if (trimmed.isNotBlank()) "TMDB API key saved." else "Using build-time TMDB key only.",
            )
        }
    }

    fun clearUserKey() {
        viewModelScope.launch {
            preferencesManager.setTmdbApiKey(null)
            keyHolder.invalidate()
            refresh().join()
            _state.value = _state.value.copy(
                apiKeyInput = "",
                statusMessage = "Cleared in-app TMDB key.",
            )
        }
    }

    fun setCatalogSource(source: CatalogSource) {
        viewModelScope.launch {
            preferencesManager.setCatalogSource(source)
            // The reload reads the source back from preferences, so the state shows what was
            // stored.
            refresh().join()
            _state.value = _state.value.copy(
                statusMessage = when (source) {
                    CatalogSource.TMDB_NATIVE -> "Home catalog source set to TMDB native rows."
                    CatalogSource.CINEMETA -> "Home catalog source set to Cinemeta addon rows."
                },
            )
        }
    }

    // Short keys are fully hidden; longer ones show only the first and last four characters.
    private fun maskKey(key: String): String = when {
        // Examples: blank gives "Not set", an eight-character key gives eight dots, and
        // "abcd1234wxyz" gives "abcd…wxyz".
        key.length <= 8 -> if (key.isBlank()) "Not set" else "••••••••"
        else -> "${key.take(4)}…${key.takeLast(4)}"
    }
}
