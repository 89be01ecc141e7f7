package com.valreren.app.data.source

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.Stream

/**
 * Excluded pairs each dropped stream with its reason, and rule hits count matches per rule name.
 */
@Stable
data class FilterResult(
    val streams: List<Stream>,
    val excluded: List<Pair<Stream, String>>,  // stream + reason
    val ruleHits: Map<String, Int>,  // ruleName → count of hits
)
