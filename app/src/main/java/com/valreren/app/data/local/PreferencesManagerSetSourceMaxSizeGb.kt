/*
 * Saves the maximum source size in GB as Double.toString text (2.5 becomes "2.5"), or removes it
 * when null.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun PreferencesManager.applySourceMaxSizeGb(
    prefs: MutablePreferences,
    value: Double?
) {
    if (value == null) prefs.remove(sourceMaxSizeGbKey) else prefs[sourceMaxSizeGbKey] = value.toString()
}
