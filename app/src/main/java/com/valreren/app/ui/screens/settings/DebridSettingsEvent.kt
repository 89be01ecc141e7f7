/*
 * Events for the debrid settings, each carrying the new on or off value for one toggle.
 */
package com.valreren.app.ui.screens.settings

sealed class DebridSettingsEvent {
    data class ToggleEnabled(val enabled: Boolean) : DebridSettingsEvent()
    data class TogglePreferCached(val enabled: Boolean) : DebridSettingsEvent()
    data class TogglePrefer4k(val enabled: Boolean) : DebridSettingsEvent()
}
