/*
 * Bundles what the addon control screen shows: addons, presets, the active preset, loading and
 * sync flags, last sync, an error, the addon under test and health results.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.domain.model.AddonHealthCheckResult
import com.valreren.app.domain.model.AddonPreset
import com.valreren.app.domain.model.AddonRegistryEntry

/**
 * Defaults set isLoading true with empty lists, so a state built with no arguments is in the
 * loading phase before any data arrives.
 */
data class AddonControlUiState(
    val addons: List<AddonRegistryEntry> = emptyList(),
    val presets: List<AddonPreset> = emptyList(),
    val activePreset: String? = null,
    val isLoading: Boolean = true,
    val isSyncing: Boolean = false,
    val lastSync: String? = null,
    val error: String? = null,
    val testingAddonId: String? = null,
    val healthResults: Map<String, AddonHealthCheckResult> = emptyMap()
)
