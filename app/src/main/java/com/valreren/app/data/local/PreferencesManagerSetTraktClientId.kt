/*
 * Writes the given value under the literal trakt_client_id string key, replacing any earlier
 * stored value.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun applyTraktClientId(
    prefs: MutablePreferences,
    value: String
) {
    prefs[stringPreferencesKey("trakt_client_id")] = value
}
