/*
 * Deletes the tmdb_api_key string entry from a DataStore preferences edit; it must use the same
 * key name as applyTmdbApiKey.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun removeTmdbApiKey(
    prefs: MutablePreferences
) {
    prefs.remove(stringPreferencesKey("tmdb_api_key"))
}
