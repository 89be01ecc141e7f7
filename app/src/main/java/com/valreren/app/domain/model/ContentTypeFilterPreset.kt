package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import com.valreren.app.data.source.RegexFilterRule
import kotlinx.serialization.Serializable

/**
 * Regex filter rules that belong to a single [contentType].
 */
@Serializable
@Stable
data class ContentTypeFilterPreset(
    val contentType: String,
    val rules: List<RegexFilterRule> = emptyList(),
)
