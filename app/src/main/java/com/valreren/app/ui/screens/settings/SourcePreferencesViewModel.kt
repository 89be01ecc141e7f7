/*
 * Merges eight stored source preferences into one state stream and writes user changes back
 * through PreferencesManager. Five flows build the base state; the other three, with the preset
 * name parsed into an enum, are folded in by copy. Each setter launches one write in
 * viewModelScope and returns its Job. Toggles negate uiState.value, which holds the default state
 * until a collector has started the stream.
 */
package com.valreren.app.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valreren.app.data.local.PreferencesManager

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SourcePreferencesViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
) : ViewModel() {

    /**
     * Upstream flows run only while collected and for 5 seconds after the last collector leaves;
     * before the first emission the value is SourcePreferencesUiState().
     */
    val uiState: StateFlow<SourcePreferencesUiState> = combine(
        preferencesManager.sortPreset,
        preferencesManager.sourceExcludedTags,
        preferencesManager.sourceMaxSizeGb,
        preferencesManager.sourceExcludeDolbyVision,
        preferencesManager.sourceExcludeAv1,
    ) { sortPreset, excludedTags, maxSizeGb, excludeDolbyVision, excludeAv1 ->
        SourcePreferencesUiState(
            sortPreset = sortPreset,
            excludedTags = excludedTags,
            maxSizeGb = maxSizeGb,
            excludeDolbyVision = excludeDolbyVision,
            excludeAv1 = excludeAv1,
        )
    }.combine(
        combine(
            preferencesManager.sourcePreset,
            preferencesManager.sourceBitrateBudgetMbps,
            preferencesManager.sourceFilterSlowResults,
        ) { preset, budget, filterSlow -> Triple(SourcePreferencesPreset.fromName(preset), budget, filterSlow) },
    ) { state, (preset, budget, filterSlow) ->
        state.copy(preset = preset, totalBitrateBudgetMbps = budget, filterSlowResults = filterSlow)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SourcePreferencesUiState())

    /**
     * The two setPreset overloads write different keys: this String one sets the sort preset,
     * while the enum one sets the source preset.
     */
    fun setPreset(value: String): Job =
        viewModelScope.launch {
            preferencesManager.setSortPreset(value)
        }

    fun setPreset(preset: SourcePreferencesPreset): Job =
        viewModelScope.launch {
            // Stored as the enum name, which the state pipeline passes back through
            // SourcePreferencesPreset.fromName.
            preferencesManager.setSourcePreset(preset.name)
        }

    fun setBitrateBudget(mbps: Double?): Job =
        viewModelScope.launch {
            preferencesManager.setSourceBitrateBudgetMbps(mbps)
        }

    fun toggleFilterSlowResults(): Job =
        viewModelScope.launch {
            // Negates the value uiState last published, not a fresh read from storage.
            preferencesManager.setSourceFilterSlowResults(!uiState.value.filterSlowResults)
        }

    fun toggleDolbyVision(): Job =
        viewModelScope.launch {
            preferencesManager.setSourceExcludeDolbyVision(!uiState.value.excludeDolbyVision)
        }

    fun toggleAv1(): Job =
        viewModelScope.launch {
            preferencesManager.setSourceExcludeAv1(!uiState.value.excludeAv1)
        }

    fun setSizeCap(value: Double?): Job =
        viewModelScope.launch {
            preferencesManager.setSourceMaxSizeGb(value)
        }

    /**
     * Works on a copy of the current set so the published state is never mutated; the tags given
     * are toggled together in one write, so none of them overwrites another's change.
     */
    fun toggleExcludedTag(vararg tags: String): Job =
        viewModelScope.launch {
            val nextTags = uiState.value.excludedTags.toMutableSet()
            // When any of the tags is already excluded, the group is on, so remove them all.
            if (tags.any { it in nextTags }) {
                // Example: with {CAM, TS}, toggling ("TS", "HDCAM") removes both and leaves {CAM}.
                nextTags.removeAll(tags.toSet())
            } else {
                // Reached only when none are present, e.g. {CAM} plus ("TS", "HDCAM") gives {CAM,
                // TS, HDCAM}.
                nextTags.addAll(tags)
            }
            // The whole set is written, replacing the stored one.
            preferencesManager.setSourceExcludedTags(nextTags)
        }
}
