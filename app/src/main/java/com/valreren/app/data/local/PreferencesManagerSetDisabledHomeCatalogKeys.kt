package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun PreferencesManager.applyDisabledHomeCatalogKeys(
    prefs: MutablePreferences,
    value: List<String>
) {
    // An empty list removes the key, so stored lists are never empty strings; entries are joined
    // with the unit separator.
    if (value.isEmpty()) prefs.remove(disabledHomeCatalogKeysKey)
    else prefs[disabledHomeCatalogKeysKey] = value.joinToString("\u001F")
}
