/*
 * Sort presets. BALANCED and CACHE_FIRST are deprecated, and resolveSortPreset maps them to
 * RECOMMENDED and SPEED_FIRST.
 */
package com.valreren.app.data.source

enum class SortPreset {
    RECOMMENDED,
    QUALITY_FIRST,
    SPEED_FIRST,
    @Deprecated("Renamed to RECOMMENDED", ReplaceWith("SortPreset.RECOMMENDED"))
    BALANCED,
    @Deprecated("Renamed to SPEED_FIRST", ReplaceWith("SortPreset.SPEED_FIRST"))
    CACHE_FIRST,
}
