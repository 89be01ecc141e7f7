package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

/**
 * Immutable state for the related titles section.
 */
@Stable
data class RelatedState(
    val titles: List<MetaPreview> = emptyList(),
)
