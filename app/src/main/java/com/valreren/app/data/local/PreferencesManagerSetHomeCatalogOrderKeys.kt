package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun PreferencesManager.applyHomeCatalogOrderKeys(
    prefs: MutablePreferences,
    value: List<String>
) {
    // An empty list removes the key instead of storing an empty string; order is kept.
    if (value.isEmpty()) prefs.remove(homeCatalogOrderKeysKey)
    else prefs[homeCatalogOrderKeysKey] = value.joinToString("\u001F")
}
