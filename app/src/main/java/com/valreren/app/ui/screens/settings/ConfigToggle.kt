/*
 * Holds one identified configuration toggle with its label, description and enabled flag.
 */
package com.valreren.app.ui.screens.settings

data class ConfigToggle(
    val id: String,
    val label: String,
    val description: String,
    val enabled: Boolean,
)
