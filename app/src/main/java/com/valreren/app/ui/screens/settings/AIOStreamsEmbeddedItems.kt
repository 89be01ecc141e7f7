/*
 * Gives the scraper, filter and preference rows of the embedded AIOStreams settings one shared
 * look. All three route to a single private row built on ToggleSettingItem.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.runtime.Composable

/** A scraper row of the embedded AIOStreams settings: the toggle's name, description and switch. */
@Composable
internal fun AIOStreamsScraperEmbeddedItem(toggle: ConfigToggle, onToggle: () -> Unit) =
    AIOStreamsEmbeddedToggleRow(toggle, onToggle)

/** A filter row of the embedded AIOStreams settings. */
@Composable
internal fun AIOStreamsFilterEmbeddedItem(toggle: ConfigToggle, onToggle: () -> Unit) =
    AIOStreamsEmbeddedToggleRow(toggle, onToggle)

/** A preference row of the embedded AIOStreams settings. */
@Composable
internal fun AIOStreamsPreferenceEmbeddedItem(toggle: ConfigToggle, onToggle: () -> Unit) =
    AIOStreamsEmbeddedToggleRow(toggle, onToggle)

@Composable
private fun AIOStreamsEmbeddedToggleRow(toggle: ConfigToggle, onToggle: () -> Unit) {
    // ToggleSettingItem offers the new checked value, but it is dropped here because onToggle
    // takes no argument, so the caller decides the new state. The row shows toggle.enabled as it
    // is passed in.
    ToggleSettingItem(
        title = toggle.label,
        subtitle = toggle.description,
        isChecked = toggle.enabled,
        onCheckedChange = { onToggle() },
    )
}
