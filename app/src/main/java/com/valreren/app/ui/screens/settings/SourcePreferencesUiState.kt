/*
 * Holds the source-filtering settings as one immutable value; the view model emits it, and uses
 * the defaults here as the state before stored values arrive.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

/**
 * The tag set defaults to three entries, and the size and bitrate fields default to null.
 */
@Immutable
@Stable
data class SourcePreferencesUiState(
    val sortPreset: String = "recommended",
    val excludedTags: Set<String> = setOf("CAM", "TS", "HDCAM"),
    val maxSizeGb: Double? = null,
    val excludeDolbyVision: Boolean = false,
    val excludeAv1: Boolean = false,
    val preset: SourcePreferencesPreset = SourcePreferencesPreset.BALANCED,
    val totalBitrateBudgetMbps: Double? = null,
    val filterSlowResults: Boolean = true,
)
