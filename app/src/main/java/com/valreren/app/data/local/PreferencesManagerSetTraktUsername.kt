/*
 * Saves a non-null Trakt username under traktUsernameKey, while null clears that entry.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun PreferencesManager.applyTraktUsername(
    prefs: MutablePreferences,
    value: String?
) {
    if (value != null) prefs[traktUsernameKey] = value else prefs.remove(traktUsernameKey)
}
