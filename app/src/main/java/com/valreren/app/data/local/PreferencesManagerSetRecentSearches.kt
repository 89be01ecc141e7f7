package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun PreferencesManager.applyRecentSearches(
    prefs: MutablePreferences,
    value: List<String>
) {
    // Order is kept and the first case-insensitive match wins, so [" Cat", "cat", " "] becomes
    // ["Cat"].
    val sanitized = value
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .distinctBy { it.lowercase() }

    if (sanitized.isEmpty()) {
        prefs.remove(recentSearchesKey)
    } else {
        prefs[recentSearchesKey] = sanitized.joinToString("\u001F")
    }
}
