/*
 * Turns many stored preference flows into one SettingsUiState that a settings screen can observe,
 * and writes the user's changes back to PreferencesManager. Each setter first changes the
 * in-memory state so the UI responds at once. It then launches a write to prefs, and the combined
 * flow later re-emits a full state read back from storage. Backup creation and restore run on the
 * IO dispatcher and return a Result instead of throwing. The advanced-mode flag is the only field
 * kept purely in memory, and each combined emission carries it over.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.backup.BackupData
import com.valreren.app.data.backup.BackupRepository
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.domain.model.AppTheme
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt constructs this ViewModel and supplies the preference store and backup repository, so
 * callers obtain it through Hilt rather than constructing it directly.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val prefs: PreferencesManager,
    private val backupRepository: BackupRepository,
) : ViewModel() {

    /**
     * Starts from the data-class defaults with isLoading true; these values are what the screen
     * shows until the combined preference flow produces its first state.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    /**
     * Read-only view of the state, so only this ViewModel's methods and the init collector can
     * change it.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // All persisted settings, combined into a single state by index
        val flows: Array<Flow<Any>> = arrayOf(
            prefs.theme,
            prefs.accentColorName,
            prefs.posterShape,
            prefs.colorBlindMode,
            prefs.maxCacheSize,
            prefs.defaultPlaybackSpeed,
            prefs.enableAutoPlay,
            prefs.preferredQuality,
            prefs.resumeBehavior,
            prefs.subtitleLanguage,
            prefs.subtitleSize,
            prefs.subtitleColor,
            prefs.subtitleBgOpacity,
            prefs.subtitleAlwaysShow,
            prefs.subtitleForced,
            prefs.preferEmbeddedSubtitles,
            prefs.preferHashMatchedSubtitles,
            prefs.subtitleSyncOffset,
            prefs.skipIntroMode,
            prefs.skipRecapMode,
            prefs.skipCredits,
            prefs.nextEpisodeCountdown,
            prefs.autoplayPreviews,
            prefs.trailerPreviewDelaySeconds,
            prefs.audioLanguage,
            prefs.autoFallbackOnFailure,
            prefs.navigationStyle
        )

        // combine emits only after every one of the 27 flows has emitted at least once, and then
        // again whenever any of them changes. The array order and these indices must stay in step:
        // values[4] is maxCacheSize and is cast to Int, so inserting a flow mid-array shifts every
        // later index and a cast throws at runtime. flowOn moves the upstream preference reads and
        // this lambda to IO, while onEach runs in viewModelScope.
        combine(*flows) { values ->
            SettingsUiState(
                theme = AppTheme.fromString(values[0] as String),
                showAdvancedMode = _uiState.value.showAdvancedMode,
                accentColorName = values[1] as String,
                posterShape = values[2] as String,
                colorBlindMode = values[3] as Boolean,
                maxCacheSize = values[4] as Int,
                defaultPlaybackSpeed = values[5] as Float,
                enableAutoPlay = values[6] as Boolean,
                preferredQuality = values[7] as String,
                resumeBehavior = values[8] as String,
                subtitleLanguage = values[9] as String,
                subtitleSize = values[10] as Int,
                subtitleColor = values[11] as String,
                subtitleBgOpacity = values[12] as String,
                subtitleAlwaysShow = values[13] as Boolean,
                subtitleForced = values[14] as Boolean,
                preferEmbeddedSubtitles = values[15] as Boolean,
                preferHashMatchedSubtitles = values[16] as Boolean,
                subtitleSyncOffset = values[17] as Int,
                skipIntroMode = values[18] as String,
                skipRecapMode = values[19] as String,
                skipCredits = values[20] as Boolean,
                nextEpisodeCountdown = values[21] as Int,
                autoplayPreviews = values[22] as Boolean,
                trailerPreviewDelaySeconds = values[23] as Int,
                audioLanguage = values[24] as String,
                autoFallbackOnFailure = values[25] as Boolean,
                navigationStyle = values[26] as String,
                isLoading = false
            )
        }
            .flowOn(Dispatchers.IO)
            .onEach { state -> _uiState.value = state }
            .launchIn(viewModelScope)
    }

    /**
     * Shows the theme at once, then stores it; the next combined emission rebuilds theme from the
     * stored string.
     */
    fun setTheme(theme: AppTheme) {
        // Update the UI immediately, then persist
        _uiState.update { it.copy(theme = theme) }
        // Stores the enum name in lower case, for example OCEAN becomes "ocean". This string is
        // what AppTheme.fromString receives on the next emission.
        viewModelScope.launch { prefs.setTheme(theme.name.lowercase()) }
    }

    /**
     * Follows the same pattern as setTheme: an optimistic copy into the state, then a write
     * launched in viewModelScope. If the ViewModel is cleared before the write runs, the coroutine
     * is cancelled with the scope.
     */
    fun setDefaultPlaybackSpeed(value: Float) {
        // update applies the copy atomically against the latest state, so a concurrent collector
        // emission cannot be merged with a stale snapshot inside this call.
        _uiState.update { it.copy(defaultPlaybackSpeed = value) }
        // Once stored, the preference flow emits the new value and the combined state replaces
        // this optimistic copy with the stored one.
        viewModelScope.launch { prefs.setDefaultPlaybackSpeed(value) }
    }

    fun setEnableAutoPlay(value: Boolean) {
        _uiState.update { it.copy(enableAutoPlay = value) }
        viewModelScope.launch { prefs.setEnableAutoPlay(value) }
    }

    fun setPreferredQuality(value: String) {
        _uiState.update { it.copy(preferredQuality = value) }
        viewModelScope.launch { prefs.setPreferredQuality(value) }
    }

    fun setResumeBehavior(value: String) {
        _uiState.update { it.copy(resumeBehavior = value) }
        viewModelScope.launch { prefs.setResumeBehavior(value) }
    }

    fun setPosterShape(value: String) {
        _uiState.update { it.copy(posterShape = value) }
        viewModelScope.launch { prefs.setPosterShape(value) }
    }

    fun setColorBlindMode(value: Boolean) {
        _uiState.update { it.copy(colorBlindMode = value) }
        viewModelScope.launch { prefs.setColorBlindMode(value) }
    }

    /**
     * The value is passed through unchanged; no clamping to a range happens here, so callers
     * decide the allowed sizes.
     */
    fun setMaxCacheSize(value: Int) {
        _uiState.update { it.copy(maxCacheSize = value) }
        viewModelScope.launch { prefs.setMaxCacheSize(value) }
    }

    fun setSubtitleLanguage(value: String) {
        _uiState.update { it.copy(subtitleLanguage = value) }
        viewModelScope.launch { prefs.setSubtitleLanguage(value) }
    }

    fun setSubtitleSize(value: Int) {
        _uiState.update { it.copy(subtitleSize = value) }
        viewModelScope.launch { prefs.setSubtitleSize(value) }
    }

    fun setSubtitleColor(value: String) {
        _uiState.update { it.copy(subtitleColor = value) }
        viewModelScope.launch { prefs.setSubtitleColor(value) }
    }

    fun setSubtitleBgOpacity(value: String) {
        _uiState.update { it.copy(subtitleBgOpacity = value) }
        viewModelScope.launch { prefs.setSubtitleBgOpacity(value) }
    }

    fun setSubtitleAlwaysShow(value: Boolean) {
        _uiState.update { it.copy(subtitleAlwaysShow = value) }
        viewModelScope.launch { prefs.setSubtitleAlwaysShow(value) }
    }

    fun setSubtitleForced(value: Boolean) {
        _uiState.update { it.copy(subtitleForced = value) }
        viewModelScope.launch { prefs.setSubtitleForced(value) }
    }

    fun setPreferEmbeddedSubtitles(value: Boolean) {
        _uiState.update { it.copy(preferEmbeddedSubtitles = value) }
        viewModelScope.launch { prefs.setPreferEmbeddedSubtitles(value) }
    }

    fun setPreferHashMatchedSubtitles(value: Boolean) {
        _uiState.update { it.copy(preferHashMatchedSubtitles = value) }
        viewModelScope.launch { prefs.setPreferHashMatchedSubtitles(value) }
    }

    /**
     * Accepts negative, zero or positive offsets alike; 0 is the default and the value is stored
     * exactly as given.
     */
    fun setSubtitleSyncOffset(value: Int) {
        _uiState.update { it.copy(subtitleSyncOffset = value) }
        viewModelScope.launch { prefs.setSubtitleSyncOffset(value) }
    }

    fun setSkipIntroMode(value: String) {
        _uiState.update { it.copy(skipIntroMode = value) }
        viewModelScope.launch { prefs.setSkipIntroMode(value) }
    }

    fun setSkipRecapMode(value: String) {
        _uiState.update { it.copy(skipRecapMode = value) }
        viewModelScope.launch { prefs.setSkipRecapMode(value) }
    }

    fun setSkipCredits(value: Boolean) {
        _uiState.update { it.copy(skipCredits = value) }
        viewModelScope.launch { prefs.setSkipCredits(value) }
    }

    /**
     * Stored as given, with 10 as the default before the first emission; no lower bound is
     * enforced here.
     */
    fun setNextEpisodeCountdown(value: Int) {
        _uiState.update { it.copy(nextEpisodeCountdown = value) }
        viewModelScope.launch { prefs.setNextEpisodeCountdown(value) }
    }

    fun setAutoplayPreviews(value: Boolean) {
        _uiState.update { it.copy(autoplayPreviews = value) }
        viewModelScope.launch { prefs.setAutoplayPreviews(value) }
    }

    /**
     * Stored as given in seconds, with 3 as the default; nothing here rejects zero or negative
     * delays.
     */
    fun setTrailerPreviewDelaySeconds(value: Int) {
        _uiState.update { it.copy(trailerPreviewDelaySeconds = value) }
        viewModelScope.launch { prefs.setTrailerPreviewDelaySeconds(value) }
    }

    fun setAudioLanguage(value: String) {
        _uiState.update { it.copy(audioLanguage = value) }
        viewModelScope.launch { prefs.setAudioLanguage(value) }
    }

    fun setAutoFallbackOnFailure(value: Boolean) {
        _uiState.update { it.copy(autoFallbackOnFailure = value) }
        viewModelScope.launch { prefs.setAutoFallbackOnFailure(value) }
    }

    fun setNavigationStyle(value: String) {
        _uiState.update { it.copy(navigationStyle = value) }
        viewModelScope.launch { prefs.setNavigationStyle(value) }
    }

    /** Writes the profiles, watchlists, watch progress and preferences to [file]. */
    suspend fun createBackup(file: File): Result<Unit> = withContext(Dispatchers.IO) {
        // The repository produces the backup as a single string that is written out whole. Any
        // exception from building or writing it becomes a failed Result instead of propagating to
        // the caller.
        runCatching { file.writeText(backupRepository.createBackup()) }
    }

    /** Restores [file] over the current data; a missing file, or a backup that does not decode, changes nothing. */
    suspend fun restoreBackup(file: File): Result<BackupData> = withContext(Dispatchers.IO) {
        // The read and the restore become one flat Result. A failed read skips the restore. A
        // failed Result from the repository is rethrown by getOrThrow and caught again by
        // mapCatching, so callers never see a nested Result.
        runCatching { file.readText() }.mapCatching { backupRepository.restoreBackup(it).getOrThrow() }
    }

    // Local UI state only; not persisted
    fun toggleAdvancedMode() {
        // Because the combine lambda copies showAdvancedMode from the current state, this toggle
        // survives later preference emissions even though it is never written to prefs.
        _uiState.update { it.copy(showAdvancedMode = !it.showAdvancedMode) }
    }

    @Stable
    data class SettingsUiState(
        val theme: AppTheme = AppTheme.OCEAN,
        val showAdvancedMode: Boolean = false,
        val accentColorName: String = "cobalt_blue",
        val posterShape: String = "poster",
        val colorBlindMode: Boolean = false,
        val maxCacheSize: Int = 500,
        val defaultPlaybackSpeed: Float = 1.0f,
        val enableAutoPlay: Boolean = true,
        val preferredQuality: String = "1080p",
        val resumeBehavior: String = "ask_me",
        val subtitleLanguage: String = "English",
        val subtitleSize: Int = 24,
        val subtitleColor: String = "white",
        val subtitleBgOpacity: String = "semi",
        val subtitleAlwaysShow: Boolean = false,
        val subtitleForced: Boolean = true,
        val preferEmbeddedSubtitles: Boolean = true,
        val preferHashMatchedSubtitles: Boolean = true,
        val subtitleSyncOffset: Int = 0,
        val skipIntroMode: String = "show_button",
        val skipRecapMode: String = "show_button",
        val skipCredits: Boolean = false,
        val nextEpisodeCountdown: Int = 10,
        val autoplayPreviews: Boolean = true,
        val trailerPreviewDelaySeconds: Int = 3,
        val audioLanguage: String = "Original",
        val autoFallbackOnFailure: Boolean = true,
        val navigationStyle: String = "CLASSIC",
        val isLoading: Boolean = true
    )

}
