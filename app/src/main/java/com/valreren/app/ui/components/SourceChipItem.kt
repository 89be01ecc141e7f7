/*
 * Immutable chip entry pairing a source name with its SourceChipStatus, compared by value.
 */
package com.valreren.app.ui.components

import androidx.compose.runtime.Stable

@Stable
data class SourceChipItem(
    val name: String,
    val status: SourceChipStatus
)
