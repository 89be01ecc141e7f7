/*
 * Lists five ranking presets. The name lookup compares with ==, so case must match exactly:
 * "movies" resolves to BALANCED, not MOVIES.
 */
package com.valreren.app.ui.screens.settings

/** The source ranking presets offered on the source preferences screen; stored by name. */
enum class SourcePreferencesPreset {
    MOVIES,
    SERIES,
    ENGLISH,
    BALANCED,
    ORIGINAL_AUDIO;

    companion object {
        /** An absent or unknown name gives BALANCED. */
        fun fromName(name: String?): SourcePreferencesPreset =
            entries.firstOrNull { it.name == name } ?: BALANCED
    }
}
