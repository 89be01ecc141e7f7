package com.valreren.app.data.source

/**
 * Matching is case-insensitive; null, unknown and legacy names never throw, falling back or
 * mapping to current presets.
 */
fun resolveSortPreset(storedValue: String?): SortPreset = when (storedValue?.lowercase()) {
    "recommended" -> SortPreset.RECOMMENDED
    "balanced" -> SortPreset.RECOMMENDED
    "quality_first" -> SortPreset.QUALITY_FIRST
    "speed_first" -> SortPreset.SPEED_FIRST
    "cache_first" -> SortPreset.SPEED_FIRST  // renamed to SPEED_FIRST
    else -> SortPreset.RECOMMENDED
}
