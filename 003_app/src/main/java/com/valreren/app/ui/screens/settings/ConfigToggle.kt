package com.valreren.app.ui.screens.settings

/**
 * One on/off option; id identifies it, name and description are shown.
 */
data class ConfigToggle(
    val id: String,
    val name: String,
    val description: String,
    val enabled: Boolean,
)
