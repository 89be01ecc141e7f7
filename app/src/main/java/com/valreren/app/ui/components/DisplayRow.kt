/*
 * A titled, identified row of MetaPreview items, marked stable for Compose.
 */
package com.valreren.app.ui.components

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.MetaPreview

@Stable
data class DisplayRow(
    val id: String,
    val title: String,
    val items: List<MetaPreview>
)
