/*
 * Writes the value under the tmdb_api_key entry, using the same key name that removeTmdbApiKey
 * deletes.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun applyTmdbApiKey(
    prefs: MutablePreferences,
    value: String
) {
    prefs[stringPreferencesKey("tmdb_api_key")] = value
}
