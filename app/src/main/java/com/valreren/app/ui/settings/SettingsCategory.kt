/*
 * Lists the settings sections, each with a stable key, a display label and an icon glyph, and maps
 * a key back to its section. A composable helper gives each section key its own FocusRequester
 * that lasts across recompositions.
 */
package com.valreren.app.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

enum class SettingsCategory(val key: String, val label: String, val iconLabel: String) {
    Account("account", "Account", "👤"),
    Profiles("profiles", "Profiles", "👥"),
    Playback("playback", "Playback", "▶"),
    Debrid("debrid", "Debrid", "☁"),
    Trakt("trakt", "Trakt", "📊"),
    Addons("addons", "Addons", "🧩"),
    Appearance("appearance", "Appearance", "🎨"),
    Storage("storage", "Storage & Cache", "💾"),
    Network("network", "Network", "🌐"),
    RemoteConfig("remote_config", "Remote Config", "🎮"),
    Advanced("advanced", "Advanced", "⚙");

    companion object {
        val all = values().toList()
        fun fromKey(key: String): SettingsCategory {
            // Any unmatched key, such as "foo", falls back to Account instead of null.
            return values().find { it.key == key } ?: Account
        }
    }
}

@Composable
fun rememberSettingsCategoryRequesters(categories: List<SettingsCategory>): Map<String, FocusRequester> {
    // Keyed on the list of keys, so changing or reordering the categories replaces every
    // requester.
    return remember(categories.map { it.key }) {
        categories.associate { it.key to FocusRequester() }
    }
}
